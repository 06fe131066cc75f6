/*
 * Provides a TextWatcher that cuts an edited field's text back to a maximum length picked by a
 * rule number.
 */
package com.eldero.android.platform.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框的输入规则
 */
public class TextWatcherUtils {

    /**
     * Keeps a field within the length of its rule: 1 accounts and e-mail addresses (50), 2 nicknames (20),
     * 3 phone numbers, codes and passwords (32). It trims whichever field it is added to.
     */
    public static class LengthWatcher implements TextWatcher {
        /**
         * Indexed directly by the rule number, so rule 2 gives 20.
         */
        private static final int[] MAX_LENGTHS = {0, 50, 20, 32};
        private final int maxLength;

        private LengthWatcher(int maxLength) {
            this.maxLength = maxLength;
        }

        public static TextWatcher create(int rule, EditText editText) {
            return new LengthWatcher(MAX_LENGTHS[rule]);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > maxLength) {
                // Deleting here fires afterTextChanged again, which then finds the text within the
                // limit and stops. Pasting 60 characters under rule 1 leaves the first 50.
                s.delete(maxLength, s.length());
            }
        }
    }
}
