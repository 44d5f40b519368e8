package app.musicplayer;

/** The annotation board was left; the score toolbar reloads the saved boards. It carries no data. */
public class AnnotationQuitEvent {
}
