package com.hcl.products.onetest.datasets;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Will keep all active datasets in memory... granted this can total X number -
 * dependent on usage.
 * 
 *
 */
public abstract class DataSetFactory {

  // Cache of data sets by path, so they aren't re-created on each access.
  static Map<String, DataSet> dsMap = new ConcurrentHashMap<>();

  /**
   * Gets the data set for the URI
   * 
   * @param localPath : The local path
   * @return DataSet using the path.
   */
  public static DataSet getDataSet(String localPath) {
    // Create a new one if it doesn't already exist for this path
    return dsMap.computeIfAbsent(localPath, DataSet::new);

  }

  /**
   * Get the map of the current datasets
   * 
   * @return the map
   */
  public static Map<String, DataSet> getDataSets() {
    // Returns the live cache, not a copy; removing an entry makes the next getDataSet build a new
    // DataSet and reload its metadata.
    return dsMap;
  }

}
