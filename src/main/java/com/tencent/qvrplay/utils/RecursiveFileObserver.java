/*
 * Watches a directory and every subdirectory found beneath it by giving each directory its own
 * inner observer. Their events are funnelled into one onEvent call that carries a full path.
 * startWatching walks the tree once, depth first, and starts every inner observer. stopWatching
 * stops and discards them, so a later startWatching walks the tree again. The outer FileObserver's
 * own watch is never started; the root is covered by an inner observer like any other directory.
 */
package com.tencent.qvrplay.utils;

import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class RecursiveFileObserver extends FileObserver {

    String path;
    int eventMask;
    List<SingleFileObserver> observers;

    //default event mask
    public static int defaultEventMask = FileObserver.CLOSE_WRITE | FileObserver.DELETE
            | FileObserver.DELETE_SELF | FileObserver.MOVED_FROM | FileObserver.MOVED_TO
            | FileObserver.MOVE_SELF;


    public RecursiveFileObserver(String path) {
        this(path, defaultEventMask);
    }

    public RecursiveFileObserver(String path, int eventMask) {
        super(path, eventMask);
        this.path = path;
        this.eventMask = eventMask;
    }

    @Override
    public void startWatching() {
        // A second call while already watching does nothing, because the list is only built when
        // it is null.
        if (observers == null) {
            observers = new ArrayList<SingleFileObserver>();
            Stack<String> stack = new Stack<String>();
            stack.push(path);

            while(!stack.empty()) {
                String parent = stack.pop();
                observers.add(new SingleFileObserver(parent, eventMask));
                File path = new File(parent);
                File[] files = path.listFiles();
                // listFiles returns null for an unreadable path; that directory keeps its observer
                // but contributes no children.
                if (files == null) continue;
                for (int i = 0; i < files.length; ++i) {
                    if (files[i].isDirectory() && !files[i].getName().equals(".") && !files[i].getName().equals(".."))
                        stack.push(files[i].getPath());
                }
            }

            for (int i = 0; i < observers.size(); i++) {
                observers.get(i).startWatching();
            }
        }

    }

    @Override
    public void stopWatching() {
        if (observers != null) {
            for (int i = 0; i < observers.size(); ++i) {
                observers.get(i).stopWatching();
            }
            observers.clear();
            observers = null;
        }

    }

    /**
     * Receives events from all inner observers with the directory path already joined to the entry
     * name; the body here does nothing, so a subclass overrides it to react.
     */
    @Override
    public void onEvent(int event, String path) {

    }

    private class SingleFileObserver extends FileObserver{
        private String path;

        public SingleFileObserver(String path, int mask) {
            super(path, mask);
            this.path = path;
        }

        @Override
        public void onEvent(int event, String name) {
            StringBuilder builder = new StringBuilder(path);
            // name is null for events about the watched directory itself, so only the directory
            // path is passed on; otherwise, watching /a/b and writing x reports /a/b/x.
            if (name != null) {
                builder.append("/");
                builder.append(name);
            }
            RecursiveFileObserver.this.onEvent(event, builder.toString());
        }

    }
}
