// Stand-in for the whiteboard library com.pader.myboardlib (no public artifact). Posted on EventBus
// whenever the current page's undo or redo lists change, so the undo and redo buttons can update.
package com.pader.myboardlib.utils;

public class UndoEventBus {
}
