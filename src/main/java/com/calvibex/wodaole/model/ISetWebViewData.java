/*
 * Takes a File to set as web view data.
 */
package com.calvibex.wodaole.model;

import java.io.File;

public interface ISetWebViewData {
    void setWebViewData(File file);
}
