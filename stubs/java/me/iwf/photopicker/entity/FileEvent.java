// Stand-in for the PhotoPicker fork (me.iwf.photopicker.entity.FileEvent, not served): the
// EventBus event of a picked file; a is its path, null when the file is too large.
package me.iwf.photopicker.entity;

public class FileEvent {
    public final String a;

    public FileEvent(String path) {
        this.a = path;
    }
}
