/*
 * Holds the single Room handle for promo.db, built on the first getInstance under the class lock
 * and never closed here. Unlike the other databases, it allows queries on the main thread.
 */
package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import promo.DiscountDao;
import promo.DistributorDao;

/**
 * One Room database per process, stored in "promo.db": the distributor and discount info from the
 * last valid QR code.
 */
public abstract class PromoDatabase extends RoomDatabase {

    /**
     * volatile so the unlocked first check in getInstance never sees a handle that is only partly
     * built.
     */
    private static volatile PromoDatabase instance;

    public static PromoDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (PromoDatabase.class) {
                // Re-checked under the lock so threads that raced past the first check build only
                // one handle.
                if (instance == null) {
                    // Read while building request parameters, which may happen on the main thread.
                    instance = Room.databaseBuilder(context.getApplicationContext(), PromoDatabase.class, "promo.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        // Every caller gets the same object; nothing here ever resets it.
        return instance;
    }

    public abstract DistributorDao distributorDao();

    public abstract DiscountDao discountDao();
}
