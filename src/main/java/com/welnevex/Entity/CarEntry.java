package com.welnevex.Entity;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * 品牌 entry of the brand index; indexed by its name like CityEntity.
 */
public class CarEntry implements IndexableEntity {

    private String aid;
    private String name;
    private String ltr;
    private String img;
    private String pinyin;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLtr(String ltr) {
        this.ltr = ltr;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * The shown text of the entry, which is its name.
     */
    public String getText() {
        return name;
    }

    @Override
    public String getFieldIndexBy() {
        return name;
    }

    @Override
    public void setFieldIndexBy(String indexByField) {
        this.name = indexByField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }
}
