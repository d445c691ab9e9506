package com.aditya.filebrowser;

/**
 * Stand-in for the file browser's Constants, written from the app's calls: the selection modes
 * and the names of the extras FileChooser and FolderChooser read.
 */
public class Constants {

    public enum SELECTION_MODES {
        SINGLE_SELECTION
    }

    public static final String INITIAL_DIRECTORY = "INITIAL_DIRECTORY";
    public static final String ALLOWED_FILE_EXTENSIONS = "ALLOWED_FILE_EXTENSIONS";
}
