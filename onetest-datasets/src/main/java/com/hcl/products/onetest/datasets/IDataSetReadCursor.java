package com.hcl.products.onetest.datasets;

import com.hcl.products.onetest.datasets.options.CursorOptions;

import java.util.List;

/**
 * While custom cursors can be developed through the IRowAccessAlgorithm this
 * interface specifies read-only access to the data.
 * 
 *
 */
public interface IDataSetReadCursor {

  /**
   * Closes the cursor and any underlying connections to data source.
   */
  void close();

  /**
   * Resets the cursor to the start of the data
   */
  void reset();

  /**
   * will return a new(copy) of the metadata used by the cursor
   * 
   * @return the meta data used by cursor
   */
  DataSetMetadata getCursorMetadata();

  /**
   * Return a copy of the cursor options
   * 
   * @return a copy of the cursor options
   */
  CursorOptions getCursorOptions();

  /**
   * Will get the next row and advance to next row
   * 
   * @return -- the next row
   */
  DataSetRow getNextRow();

  /**
   * Will get the rows given by the starting position (not zero-based and
   * inclusive) and the total requested number of rows or to the end of the rows
   * (no decrypt will be performed on the results)
   * 
   * @param startPosition -- the starting fetch position (not zero-based and
   *          inclusive)
   * @param totalRequest -- the total number of rows to request
   * @return the rows requested at the position
   */
  List<DataSetRow> getRows(int startPosition, int totalRequest);

  /**
   * Will get the rows given by the starting position (not zero-based and
   * inclusive) and the total requested number of rows or to the end of the rows
   * (given the decrypt flag)
   * 
   * @param startPosition -- the starting fetch position (not zero-based and
   *          inclusive)
   * @param totalRequest -- the total number of rows to request
   * @param decrypt -- if true, then records will be decrypted
   * @return the rows requested at the position
   */
  List<DataSetRow> getRows(int startPosition, int totalRequest, boolean decrypt);

  /**
   * Gets the total number of rows in the dataset
   * 
   * @return the total number of rows in dataset
   */
  long getTotalRows();

  /**
   * Sets the key to use for encryption/decryption.
   * 
   * @param key the actual encryption key - not the key that's been
   *          encrypted at rest - but the one to unencrypt the datapool at rest
   */
  void setKey(String key);

}
