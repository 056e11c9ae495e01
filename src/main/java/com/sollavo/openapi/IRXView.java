/*
 * Dialog-style view that can be shown, hidden while kept, or closed.
 */
package com.sollavo.openapi;

public interface IRXView {

    void show();

    void hide();

    void close();
}
