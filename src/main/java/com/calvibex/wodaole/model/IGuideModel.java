/*
 * Declares reading a guide value and setting the guided value.
 */
package com.calvibex.wodaole.model;

public interface IGuideModel {
    int getGuideValue();
    void setGuidedValue();
}
