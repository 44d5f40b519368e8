package trainingevent;

/**
 * Back from a training's job (a lesson opened from the training page): its stats are to be
 * fetched again.
 */
public class TrainingJobReturnEvent {
}
