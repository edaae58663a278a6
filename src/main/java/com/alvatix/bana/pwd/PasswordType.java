/*
 * Four constants naming a password type, the argument of PasswordView.setPasswordType.
 */
package com.alvatix.bana.pwd;

public enum PasswordType {

    NUMBER,

    TEXT,

    TEXTVISIBLE,

    TEXTWEB
}
