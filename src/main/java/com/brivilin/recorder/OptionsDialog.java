package com.brivilin.recorder;

/** Choices offered in a single-choice list dialog. */
public class OptionsDialog {

    public static class Option {
        public final String label;

        public Option(String label) {
            this.label = label;
        }
    }
}
