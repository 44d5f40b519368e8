package app.course;

public class BabyStatusProvider {
}
