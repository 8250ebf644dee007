// Stand-in for the indexed list library (me.yokeyword.indexablerv): the entity an IndexableLayout sorts and indexes.
package me.yokeyword.indexablerv;

/** The text an entity is indexed by, and where the list writes that text's pinyin. */
public interface IndexableEntity {

    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
