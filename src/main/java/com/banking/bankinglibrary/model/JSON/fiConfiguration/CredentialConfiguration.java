package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import android.content.res.Resources;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The institution's credential rules; until its configuration is loaded, the app's own: the
 * password rules (a pattern the whole password must match, and the label shown for it) and whether
 * a bank-issued temporary password stands in for the current one when changing it.
 */
public class CredentialConfiguration {
    private final Password password = new Password();

    public Password getPassword() {
        return password;
    }

    public static class Password {
        private final boolean displayTemporaryPassword;
        private final List<PasswordValidator> passwordValidators = new ArrayList<>();

        Password() {
            Resources resources = Utils.getAppContext().getResources();
            displayTemporaryPassword = resources.getBoolean(R.bool.password_display_temporary_password);
            String[] patterns = resources.getStringArray(R.array.password_rule_patterns);
            String[] labels = resources.getStringArray(R.array.password_rule_labels);
            for (int i = 0; i < patterns.length; i++) {
                passwordValidators.add(new PasswordValidator(patterns[i], new Label(labels[i])));
            }
        }

        public boolean isDisplayTemporaryPassword() {
            return displayTemporaryPassword;
        }

        public List<PasswordValidator> getPasswordValidators() {
            return passwordValidators;
        }
    }

    public static class PasswordValidator {
        private final String pattern;
        private final Label label;

        public PasswordValidator(String pattern, Label label) {
            this.pattern = pattern;
            this.label = label;
        }

        public String getPattern() {
            return pattern;
        }

        public Label getLabel() {
            return label;
        }
    }

    public static class Label {
        private final String string;

        public Label(String string) {
            this.string = string;
        }

        public String getString() {
            return string;
        }
    }
}
