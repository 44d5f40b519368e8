package track;

public class BookTrackUtil {
}
