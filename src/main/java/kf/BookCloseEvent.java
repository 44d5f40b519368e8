package kf;

/** Posted when the reader closes its book. It carries no data. */
public class BookCloseEvent {
}
