/*
 * Stand-in for AndroidPdfViewer's load listener (com.github.barteksc:android-pdf-viewer, not
 * served by any registry): told the page count once a document has loaded.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
