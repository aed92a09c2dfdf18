package com.dorsarel.bean;

import java.util.List;

/**
 * One level of the bundled province/city/area/street tree that the address picker reads
 * (a JSON array of these, each level nesting the next in children).
 */
public class AddressBean {

    private String label;
    private String value;
    private List<AddressBean> children;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<AddressBean> getChildren() {
        return children;
    }

    public void setChildren(List<AddressBean> children) {
        this.children = children;
    }
}
