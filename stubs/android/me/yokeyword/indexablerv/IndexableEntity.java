// Stand-in for indexablerv 1.3.0 (me.yokeyword.indexablerv), which no registry here serves.
package me.yokeyword.indexablerv;

/**
 * An entity of an IndexableAdapter. getFieldIndexBy() gives the text that is grouped and sorted by
 * (e.g. a city name); a leading "#pinyin#" (e.g. "#chong#重庆") names its reading. The layout hands the
 * text without that prefix back through setFieldIndexBy and the reading through setFieldPinyinIndexBy.
 */
public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
