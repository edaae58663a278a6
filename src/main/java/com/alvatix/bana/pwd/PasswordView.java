/*
 * Package-private contract for a password view: show, hide or toggle the password; set, clear or
 * read it; choose its PasswordType; register a change listener.
 */
package com.alvatix.bana.pwd;

interface PasswordView {
    void setPasswordVisibility(boolean showPassword);

    void togglePasswordVisibility();

    void setPassword(String password);

    void clearPassword();

    void setPasswordType(PasswordType passwordType);

    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener listener);

    String getPassWord();
}
