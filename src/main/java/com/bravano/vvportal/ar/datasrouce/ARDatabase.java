/*
 * Declares an abstract RoomDatabase subtype that adds no members of its own.
 */
package com.bravano.vvportal.ar.datasrouce;

import androidx.room.RoomDatabase;

public abstract class ARDatabase extends RoomDatabase {
}
