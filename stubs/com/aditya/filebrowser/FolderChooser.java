package com.aditya.filebrowser;

/**
 * Stand-in for the file browser's FolderChooser, written from the app's calls: FileChooser
 * listing folders only, with a "Select this folder" button that returns the open folder as
 * Uri.fromFile(folder) in the result's data with RESULT_OK. Back returns RESULT_CANCELED.
 */
public class FolderChooser extends FileChooser {

    @Override
    protected boolean choosesFolders() {
        return true;
    }
}
