/*
 * Holds a popup's content in plain fields; title and cancel can only be read here, while text and
 * the button label can also be replaced.
 */
package com.evralia.walletplay.network.response;

/**
 * Content of a popup: its title, text and button label, and whether it may be cancelled.
 */
public class AppLaunchPopUpDTO {

    private String title;

    private String text;

    private String buttonName;

    /**
     * Defaults to false until set by whatever fills the object.
     */
    private boolean cancel;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public boolean isCancel() {
        return cancel;
    }
}
