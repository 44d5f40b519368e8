/*
 * Keeps three ordered queues of DownloadEntry plus backups of the second and third, all guarded by
 * the BookDataManager lock shared with PlaylistManager. getNextFileFromQueue picks a head entry
 * and a queue index 0, 1 or 2 from the request type. backupQueues and restoreBackups save and
 * bring back the second and third queues. The getters return the live lists rather than copies,
 * and setFirst and setThird adopt the caller's list, so changes made through either alter the
 * queues directly.
 */
package app.session;

import android.util.Log;
import android.util.Pair;

import app.bookview.TypeChecks;
import app.download.BookRequest;
import app.download.DownloadEntry;
import app.bookdata.BookDataManager;

import java.util.ArrayList;

public class QueueManager {

    /**
     * volatile, so a thread that reads the field without the lock sees a fully constructed object.
     */
    private static volatile QueueManager instance;
    private ArrayList<DownloadEntry> first = new ArrayList<>();
    private ArrayList<DownloadEntry> second = new ArrayList<>();
    private ArrayList<DownloadEntry> third = new ArrayList<>();
    private ArrayList<DownloadEntry> backupSecond = new ArrayList<>();
    private ArrayList<DownloadEntry> backupThird = new ArrayList<>();

    private QueueManager() {
    }

    public static QueueManager getInstance() {
        if (instance == null) {
            synchronized (QueueManager.class) {
                if (instance == null) {
                    instance = new QueueManager();
                }
            }
        }
        return instance;
    }

    /**
     * Appends the given entries in their order after the existing ones.
     */
    public void addAllSecond(final ArrayList<DownloadEntry> updated) {
        synchronized (BookDataManager.getLock()) {
            second.addAll(updated);
        }
    }

    public void clearFirstSecondThird() {
        synchronized (BookDataManager.getLock()) {
            first.clear();
            second.clear();
            third.clear();
        }
    }

    /**
     * Unlike clearFirstSecondThird, this also discards the backups; first is kept.
     */
    public void clearAllButFirst() {
        synchronized (BookDataManager.getLock()) {
            second.clear();
            third.clear();
            backupSecond.clear();
            backupThird.clear();
        }
    }

    public void clearThird() {
        synchronized (BookDataManager.getLock()) {
            third.clear();
        }
    }

    public void clearSecond() {
        synchronized (BookDataManager.getLock()) {
            second.clear();
        }
    }

    public void clearBackups() {
        synchronized (BookDataManager.getLock()) {
            backupSecond.clear();
            backupThird.clear();
        }
    }

    /**
     * Re-enters the same lock through clearAllButFirst, so backups are cleared as well as all
     * three queues.
     */
    public void clearAll() {
        synchronized (BookDataManager.getLock()) {
            clearAllButFirst();
            first.clear();
        }
    }

    /**
     * The lock covers only reading the reference; the list itself is returned without a copy.
     */
    public ArrayList<DownloadEntry> getFirst() {
        synchronized (BookDataManager.getLock()) {
            return first;
        }
    }

    public DownloadEntry peekFirst() {
        synchronized (BookDataManager.getLock()) {
            if (!first.isEmpty()) {
                return first.get(0);
            }
            return null;
        }
    }

    public DownloadEntry peekThird() {
        synchronized (BookDataManager.getLock()) {
            if (!third.isEmpty()) {
                return third.get(0);
            }
            return null;
        }
    }

    public DownloadEntry peekSecond() {
        synchronized (BookDataManager.getLock()) {
            if (!second.isEmpty()) {
                return second.get(0);
            }
            return null;
        }
    }

    public ArrayList<DownloadEntry> getThird() {
        synchronized (BookDataManager.getLock()) {
            return third;
        }
    }

    /**
     * A null request gives null rather than a Pair. For types passing isType0Or12Or34, the head of
     * first is kept with index 0 only when its type is -1, 11, 15 or 1. Otherwise the head of
     * second is used with index 1. If second is empty, the head of third is used with index 2, or,
     * when third is empty too, the earlier head of first with index 0. Example: first head of type
     * 5, second empty, third [e] gives (e, 2). The entry in the Pair is null when the chosen queue
     * is empty.
     */
    public Pair<DownloadEntry, Integer> getNextFileFromQueue(final BookRequest request) {
        synchronized (BookDataManager.getLock()) {
            if (request == null) return null;

            DownloadEntry dr;
            int queueId = 1;

            if (TypeChecks.isType0Or12Or34(request.type)) {
                Log.e("Music", "getNextFileFromQueue:  type==" + (request.type));
                // cola 0: Recupera 1er elemento de la primer cola.
                dr = peekFirst();
                if (dr != null) {
                    // con estos tipos se queda el elemento de la primer cola
                    switch (dr.type) {
                        case -1:
                        case 11:
                        case 15:
                        case 1:
                            return new Pair<>(dr, 0);
                    }
                }
                if (!isSecondEmpty()) {
                    // cola 1: Recupera el primer elemento de la segunda cola.
                    dr = peekSecond();
                } else if (isThirdEmpty()) {
                    queueId = 0;
                } else {
                    // cola 2: Recupera el primer elemento de la tercera cola.
                    dr = peekThird();
                    queueId = 2;
                }
            } else if (TypeChecks.isType1OrType26(request.type)) {
                dr = peekFirst();
                queueId = 0;
            } else {
                // cola 0: Recupera 1er elemento de la primer cola.
                dr = peekFirst();
                if (isThirdEmpty()) {
                    queueId = 0;
                } else {
                    // cola 2: Recupera el primer elemento de la tercera cola.
                    dr = peekThird();
                    queueId = 2;
                }
            }
            return new Pair<>(dr, queueId);
        }
    }

    public ArrayList<DownloadEntry> getSecond() {
        synchronized (BookDataManager.getLock()) {
            return second;
        }
    }

    /**
     * first is emptied too, and the backups are moved into second and third and then cleared, so a
     * second restore with no backup in between leaves all three queues empty.
     */
    public void restoreBackups() {
        synchronized (BookDataManager.getLock()) {
            first.clear();
            second.clear();
            third.clear();

            if (!backupSecond.isEmpty()) {
                second.addAll(backupSecond);
                backupSecond.clear();
            }
            if (!backupThird.isEmpty()) {
                third.addAll(backupThird);
                backupThird.clear();
            }
        }
    }

    /**
     * Looks only at second and third; entries in first do not count.
     */
    public boolean hasNext() {
        synchronized (BookDataManager.getLock()) {
            return !isSecondEmpty() || !isThirdEmpty();
        }
    }

    public boolean isThirdEmpty() {
        synchronized (BookDataManager.getLock()) {
            return third.isEmpty();
        }
    }

    public boolean isSecondEmpty() {
        synchronized (BookDataManager.getLock()) {
            return second.isEmpty();
        }
    }

    /**
     * Removes the first entry equal to the argument, which need not be the head.
     */
    public void removeFirst(final DownloadEntry upd) {
        synchronized (BookDataManager.getLock()) {
            first.remove(upd);
        }
    }

    /**
     * Old backups are replaced only when second or third has entries; if both are empty, the
     * previous backups are kept for a later restore.
     */
    public void backupQueues() {
        synchronized (BookDataManager.getLock()) {
            if (!second.isEmpty() || !third.isEmpty()) {
                clearBackups();
                if (!second.isEmpty()) {
                    backupSecond.addAll(second);
                }
                if (!third.isEmpty()) {
                    backupThird.addAll(third);
                }
            }
        }
    }

    /**
     * Adopts the caller's list itself, so later changes the caller makes to it show up in the
     * queue.
     */
    public void setFirst(ArrayList<DownloadEntry> updatedFirstQueue) {
        synchronized (BookDataManager.getLock()) {
            first = updatedFirstQueue;
        }
    }

    public void setThird(ArrayList<DownloadEntry> updatedThirdQueue) {
        synchronized (BookDataManager.getLock()) {
            third = updatedThirdQueue;
        }
    }
}
