// Stand-in for the PhotoPicker fork (me.iwf.photopicker.entity.FileEvent, not served): the
// EventBus event of a picked file; path is null when the file is too large.
package me.iwf.photopicker.entity;

public class FileEvent {
    public final String path;

    public FileEvent(String path) {
        this.path = path;
    }
}
