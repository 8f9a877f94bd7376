/*
 * Wraps a libGDX Files so that relative Internal and Local lookups are tried first under the
 * user.dir property. getFileHandle, internal and local all go through resolve, and every other
 * method passes straight to the delegate. A match comes back as an Absolute handle from the
 * delegate; otherwise the delegate gets the original path and type unchanged.
 */
package com.valvonix.langlalau;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;

/**
 * A Files that hands everything to another Files, except that Internal and Local paths found under
 * user.dir are returned as absolute handles there (the backend resolves them against the process
 * directory, which user.dir may no longer match).
 */
public class DesktopResolvingFiles implements Files {
    /**
     * Receives every call, including the absolute lookups made for redirected paths.
     */
    private final Files delegate;

    public DesktopResolvingFiles(Files delegate) {
        this.delegate = delegate;
    }

    private FileHandle resolve(String path, FileType type) {
        File file = new File(path);
        if (!file.isAbsolute()) {
            File underUserDir = new File(System.getProperty("user.dir", "."), path);
            // Only an existing file is redirected: with user.dir /app, resource/a.png becomes
            // /app/resource/a.png if that file exists; otherwise the delegate resolves the
            // original relative path itself.
            if (underUserDir.exists()) {
                return delegate.absolute(underUserDir.getAbsolutePath());
            }
        }
        return delegate.getFileHandle(path, type);
    }

    @Override
    public FileHandle getFileHandle(String path, FileType type) {
        // Classpath, External and Absolute handles are never redirected.
        if (type == FileType.Internal || type == FileType.Local) {
            return resolve(path, type);
        }
        return delegate.getFileHandle(path, type);
    }

    @Override
    public FileHandle classpath(String path) {
        return delegate.classpath(path);
    }

    @Override
    public FileHandle internal(String path) {
        return resolve(path, FileType.Internal);
    }

    @Override
    public FileHandle external(String path) {
        return delegate.external(path);
    }

    @Override
    public FileHandle absolute(String path) {
        return delegate.absolute(path);
    }

    @Override
    public FileHandle local(String path) {
        return resolve(path, FileType.Local);
    }

    @Override
    public String getExternalStoragePath() {
        return delegate.getExternalStoragePath();
    }

    @Override
    public boolean isExternalStorageAvailable() {
        return delegate.isExternalStorageAvailable();
    }

    @Override
    public String getLocalStoragePath() {
        return delegate.getLocalStoragePath();
    }

    @Override
    public boolean isLocalStorageAvailable() {
        return delegate.isLocalStorageAvailable();
    }
}
