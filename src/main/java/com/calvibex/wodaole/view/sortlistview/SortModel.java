package com.calvibex.wodaole.view.sortlistview;

/**
 * 学校列表的条目：名称及其拼音首字母（非字母为"#"）
 */
public class SortModel {

    private String name;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
