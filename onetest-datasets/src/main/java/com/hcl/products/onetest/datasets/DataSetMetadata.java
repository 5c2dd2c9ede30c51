package com.hcl.products.onetest.datasets;

import com.hcl.products.onetest.datasets.security.internal.DataSetEncryption;
import com.hcl.products.onetest.datasets.util.DataSetUtil;
import com.hcl.products.onetest.datasets.util.DatasetsLogger;
import com.hcl.products.onetest.datasets.util.ParseUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Metadata for a dataset. Persisted in a metadata file in local storage.
 * 
 *
 */
public class DataSetMetadata {
  // Note when adding new metadata do not forget to update doCopy
  // The unique classification ID
  private String classificationId = null;

  // Local storage path (to metadata file, not tdf data)
  private String metaDataLocalPath = null;

  // Current row (used for Circular Querying)
  private int currentRow = 1;

  // Total rows in dataset
  private long totalRows = 0;

  // List of columns which are encrypted
  private Set<String> encryptedColumns = new HashSet<String>(0);

  // Row which original column headers live on
  private int columnHeaderRow = 1;

  // Row which data begins on
  private int dataStartRow = 2;

  // String value to "replace" null with
  private String nullReplacement = null;

  // String value to "replace" empty string with
  private String emptyStringReplacement = null;

  // Should the empty string be treated as a null
  private boolean emptyStringIsNull = false;

  /**
   * Raw dataset content kept with the metadata and persisted under the "tdfdata" entry.
   */
  private String tdfData = null;

  // Unique key when columns are encrypted in order to encrypt all records with same key
  private String key = null;

  // Column names with the ordinal position in the columns definition
  private Map<String, Integer> colHdrsIndexed = new HashMap<String, Integer>(0);// Needed for rowIterator implementations

  // Column names in column order
  private List<String> colHdrs = new ArrayList<String>();// Needed for rowIterator implementations

  // The name of the dataset
  private String displayName = null;

  // Path of the dataset (to use when displaying)
  private String displayPath = null;

  /**
   * Persisted under the "datasetType" entry.
   */
  private String type = null;

  /**
   * Joins and splits the colHdrs and encHdrs entries, so reading must use the separator they were
   * written with.
   */
  private String separator = ",";

  /**
   * Get the type of the dataset
   * 
   * @return
   */
  public String getDatasetType() {
    return type;
  }

  /***
   * Set the type of the dataset
   * 
   * @param type
   */
  public void setDatasetType(String type) {
    this.type = type;
  }

  /**
   * Loads the file at once. If it can't be read or parsed, the defaults above stay in place.
   */
  public DataSetMetadata(String metaDataLocalPath) {
    this.metaDataLocalPath = metaDataLocalPath;
    readMetaData();
  }

  /**
   * Leaves every field at its default: headers on row 1, data from row 2, comma separator and no
   * columns.
   */
  public DataSetMetadata() {

  }

  public void persistMetaData() {
    persistMetaData(metaDataLocalPath);
  }

  /**
   * Returns one entry per element name with its text, or null when no parser can be built or
   * parsing fails. A later element with the same name replaces an earlier one.
   */
  protected final Map<String, String> readMap() {
    try {
      final Map<String, String> metadata = new HashMap<String, String>();
      DefaultHandler handler = new DefaultHandler() {
        // Name of the most recently opened element. Only its own end tag stores a value, so the
        // enclosing root is not stored once it has children.
        String name = null;
        String value = "";

        @Override
        public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
          name = qName;
        }

        @Override
        public void endElement(String uri, String localName, String qName)
            throws SAXException {
          if (name.equals(qName)) {
            metadata.put(name, value);
            value = "";
          }
        }

        @Override
        public void characters(char[] ch, int start, int length)
            throws SAXException {
          // A parser may deliver one element's text in several calls, so the pieces are appended
          // until the element ends.
          value += new String(ch, start, length);
        }
      };
      SAXParser saxParser = getParser();
      if (saxParser == null)
        return null;// Can't parse
      saxParser.parse(new File(DataSetUtil.adjustFilePath(metaDataLocalPath)),
          handler);
      return metadata;

    } catch (FileNotFoundException e) {
      DatasetsLogger.getLogger().error("Metadata FileNotFound ", e);

    } catch (FactoryConfigurationError e) {
      DatasetsLogger.getLogger().error("Metadata FactoryConfigurationError ", e);
    } catch (Exception e) {
      DatasetsLogger.getLogger().error("Metadata GeneralException ", e);
    }
    return null;

  }

  private SAXParser getParser() {
    SAXParser saxParser = null;
    try {
      SAXParserFactory saxDoc = SAXParserFactory.newInstance();
      // External general entities and DOCTYPE declarations are refused. If the factory supports
      // neither feature, no parser is returned and reading yields null.
      saxDoc.setFeature("http://xml.org/sax/features/external-general-entities",
          false);
      saxDoc.setFeature("http://apache.org/xml/features/disallow-doctype-decl",
          true);

      saxParser = saxDoc.newSAXParser();
    } catch (Exception e) {
      DatasetsLogger.getLogger().error("Metadata Disable External Entities Exception ",
          e);
      saxParser = null;
    }
    return saxParser;
  }

  protected final void writeMap(Map<String, String> map, String path) {
    XMLStreamWriter writer = null;
    File newFile = new File(DataSetUtil.adjustFilePath(path));
    try {
      // If the file can't be created, the write stops and nothing is written. An existing file is
      // not an error here.
      newFile.createNewFile();
    } catch (IOException e1) {
      DatasetsLogger.getLogger().error("Write Map IOException ", e1);
      return;
    }
    // The false flag truncates, so the file holds only this map afterwards.
    try (OutputStream os = new FileOutputStream(newFile, false);) {
      XMLOutputFactory factory = XMLOutputFactory.newInstance();
      writer = factory.createXMLStreamWriter(os, StandardCharsets.UTF_8.name());
      writer.writeStartDocument(StandardCharsets.UTF_8.name(), "1.1");
      // Each entry becomes a child of the data element, named by its key, so keys must be valid
      // XML element names.
      writer.writeStartElement("data");

      for (Map.Entry<String, String> e : map.entrySet()) {
        // Null values are left out, so on reading the key is absent and the field comes back null.
        if (e.getValue() == null)
          continue;
        writer.writeStartElement(e.getKey());
        // writeCharacters escapes markup characters, so values may contain them.
        writer.writeCharacters(e.getValue());
        writer.writeEndElement();
      }

      writer.writeEndElement();
      writer.writeEndDocument();
    } catch (java.io.FileNotFoundException e) {
      DatasetsLogger.getLogger().error("Write Map fileNotFound ", e);
    } catch (IllegalArgumentException e) {
      DatasetsLogger.getLogger().error("Write Map IllegalARg ", e);
    } catch (FactoryConfigurationError e) {
      DatasetsLogger.getLogger().error("Write Map FactoryConfigError ", e);
    } catch (XMLStreamException e) {
      DatasetsLogger.getLogger().error("Write Map XMLStreamException ", e);
    } catch (IOException e) {
      DatasetsLogger.getLogger().error("Write Map IOException OutputStream ", e);
    } finally {
      if (writer != null) {
        try {
          writer.flush();
          writer.close();
        } catch (XMLStreamException e) {
          DatasetsLogger.getLogger().debug("Write Map XMLStreamException2 ", e);
        }
      }
    }
  }

  public void readMetaData() {
    Map<String, String> data = readMap();
    if (data != null) {
      // The separator is read first because colHdrs and encHdrs are split with it. Without the
      // entry, the current separator is used.
      if (data.containsKey("separator"))
        separator = data.get("separator");
      ParseUtils.parseHeaders(data.get("colHdrs"), this, separator);
      List<String> encryptedColumnsList = new ArrayList<>();
      String hdrs = data.get("encHdrs");
      if (!hdrs.isEmpty())
        ParseUtils.parseString(hdrs, encryptedColumnsList, separator);
      encryptedColumns = new HashSet<>(encryptedColumnsList);
      // The entry names here must match those written by persistMetaData(String).
      totalRows = Long.parseLong(data.get("totalRows"));
      currentRow = Integer.parseInt(data.get("currentRow"));
      dataStartRow = Integer.parseInt(data.get("dataStartRow"));
      columnHeaderRow = Integer.parseInt(data.get("columnHeaderRow"));
      key = data.get("uniqID");
      tdfData = data.get("tdfdata");
      nullReplacement = data.get("nullStringReplacement");
      emptyStringReplacement = data.get("emptyStringReplacement");
      // Anything other than "true" (ignoring case) gives false, including a missing entry.
      emptyStringIsNull = Boolean.parseBoolean(data.get("treatEmptyStringAsNull"));
      displayName = data.get("displayName");
      displayPath = data.get("displayPath");
      classificationId = data.get("classificationId");
      type = data.get("datasetType");

    }
  }

  public String getSeparator() {
    return separator;
  }

  public void setSeparator(String separator) {
    // A different separator empties colHdrs, while setting the same separator keeps them.
    // colHdrsIndexed is not touched.
    if (!separator.equals(this.separator)) {
      colHdrs.clear();
    }
    this.separator = separator;
  }

  public String getId() {
    return key;
  }

  public void setId(String id) {
    this.key = id;
  }

  /**
   * An id is valid only when it and the stored key are both non-empty and DataSetEncryption builds
   * a decryptor from them without an InvalidKeyException.
   */
  public boolean isValidId(String id) {
    if (id == null || id.isEmpty() || key == null || key.isEmpty())
      return false;
    try {
      DataSetEncryption.getDecryptor(id, key);
      return true;
    } catch (InvalidKeyException e) {
      return false;
    }
  }

  /**
   * Headers, the header index and encrypted columns go into new containers, so changes to the
   * copy's collections don't reach this instance. Strings are shared.
   */
  public DataSetMetadata doCopy() {
    DataSetMetadata dsm = new DataSetMetadata();
    dsm.colHdrs = new ArrayList<>();
    dsm.colHdrs.addAll(colHdrs);
    dsm.colHdrsIndexed.putAll(colHdrsIndexed);
    dsm.columnHeaderRow = columnHeaderRow;
    dsm.currentRow = currentRow;
    dsm.dataStartRow = dataStartRow;
    dsm.displayName = displayName;
    dsm.displayPath = displayPath;
    dsm.emptyStringIsNull = emptyStringIsNull;
    dsm.emptyStringReplacement = emptyStringReplacement;
    for (String encCol : encryptedColumns) {
      dsm.encryptedColumns.add(encCol);
    }
    dsm.key = key;
    dsm.metaDataLocalPath = metaDataLocalPath;
    dsm.nullReplacement = nullReplacement;
    dsm.tdfData = tdfData;
    dsm.totalRows = totalRows;
    dsm.classificationId = classificationId;
    dsm.type = type;
    dsm.separator = separator;

    return dsm;
  }

  public String getMetaDataLocalPath() {
    return metaDataLocalPath;
  }

  public void setMetaDataLocalPath(String metaDataLocalPath) {
    this.metaDataLocalPath = metaDataLocalPath;
  }

  /**
   * @return the currentRow
   */
  public int getCurrentRow() {
    return currentRow;
  }

  /**
   * @param currentRow the currentRow to set
   */
  public void setCurrentRow(int currentRow) {
    this.currentRow = currentRow;
  }

  /**
   * @return the totalRows
   */
  public long getTotalRows() {
    return totalRows;
  }

  /**
   * @param totalRows the totalRows to set
   */
  public void setTotalRows(long totalRows) {
    this.totalRows = totalRows;
  }

  /**
   * @return the encryptedColumns
   */
  public Set<String> getEncryptedColumns() {
    return encryptedColumns;
  }

  /**
   * @return the columnHeaderRow
   */
  public int getColumnHeaderRow() {
    return columnHeaderRow;
  }

  /**
   * @param columnHeaderRow the columnHeaderRow to set
   */
  public void setColumnHeaderRow(int columnHeaderRow) {
    this.columnHeaderRow = columnHeaderRow;
  }

  /**
   * @return the dataStartRow
   */
  public int getDataStartRow() {
    return dataStartRow;
  }

  /**
   * @param dataStartRow the dataStartRow to set
   */
  public void setDataStartRow(int dataStartRow) {
    this.dataStartRow = dataStartRow;
  }

  /**
   * @return the nullReplacement
   */
  public String getNullReplacement() {
    return nullReplacement;
  }

  /**
   * @param nullReplacement the nullReplacement to set
   */
  public void setNullReplacement(String nullReplacement) {
    this.nullReplacement = nullReplacement;
  }

  /**
   * @return the emptyStringReplacement
   */
  public String getEmptyStringReplacement() {
    return emptyStringReplacement;
  }

  /**
   * @param emptyStringReplacement the emptyStringReplacement to set
   */
  public void setEmptyStringReplacement(String emptyStringReplacement) {
    this.emptyStringReplacement = emptyStringReplacement;
  }

  /**
   * @return the emptyStringIsNull
   */
  public boolean isEmptyStringIsNull() {
    return emptyStringIsNull;
  }

  /**
   * @param emptyStringIsNull the emptyStringIsNull to set
   */
  public void setEmptyStringIsNull(boolean emptyStringIsNull) {
    this.emptyStringIsNull = emptyStringIsNull;
  }

  /**
   * @return the tdfData
   */
  public String getTdfData() {
    return tdfData;
  }

  /**
   * @param tdfData the tdfData to set
   */
  public void setTdfData(String tdfData) {
    this.tdfData = tdfData;
  }

  /**
   * @return the colHdrsIndexed
   */
  public Map<String, Integer> getColHdrsIndexed() {
    return colHdrsIndexed;
  }

  /**
   * @param colHdrsIndexed the colHdrsIndexed to set
   */
  public void setColHdrsIndexed(Map<String, Integer> colHdrsIndexed) {
    this.colHdrsIndexed = colHdrsIndexed;
  }

  /**
   * @return the colHdrs
   */
  public List<String> getColHdrs() {
    return colHdrs;
  }

  /**
   * @param colHdrs the colHdrs to set
   */
  public void setColHdrs(List<String> colHdrs) {
    this.colHdrs = colHdrs;
  }

  /**
   * @return the displayName
   */
  public String getDisplayName() {
    return displayName;
  }

  /**
   * @param displayName the displayName to set
   */
  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  /**
   * @return the displayPath
   */
  public String getDisplayPath() {
    return displayPath;
  }

  /**
   * @param displayPath the displayPath to set
   */
  public void setDisplayPath(String displayPath) {
    this.displayPath = displayPath;
  }

  /**
   * @return the classificationId
   */
  public String getClassificationId() {
    return classificationId;
  }

  /**
   * @param classificationId the classificationId to set
   */
  public void setClassificationId(String classificationId) {
    this.classificationId = classificationId;
  }

  public void persistMetaData(String path) {
    // LinkedHashMap keeps the entries in the order they are put here, and that order becomes the
    // element order in the file.
    LinkedHashMap<String, String> data = new LinkedHashMap<>();
    data.put("colHdrs", ParseUtils.createString(colHdrs, separator));
    data.put("encHdrs",
        ParseUtils.createString(new ArrayList<>(encryptedColumns), separator));
    data.put("totalRows", Long.toString(totalRows));
    // currentRow is an int, so the text written here can be read back by Integer.parseInt. For
    // example, 7 is written as "7".
    data.put("currentRow", Long.toString(currentRow));
    data.put("dataStartRow", Integer.toString(dataStartRow));
    data.put("columnHeaderRow", Integer.toString(columnHeaderRow));
    data.put("uniqID", key);
    data.put("tdfdata", tdfData);
    data.put("nullStringReplacement", nullReplacement);
    data.put("emptyStringReplacement", emptyStringReplacement);
    data.put("treatEmptyStringAsNull", Boolean.toString(emptyStringIsNull));
    data.put("displayName", displayName);
    data.put("displayPath", displayPath);
    data.put("classificationId", classificationId);
    data.put("datasetType", type);
    // Stored so the headers can be split with the same separator when the file is read.
    data.put("separator", separator);

    writeMap(data, path);
  }

}
