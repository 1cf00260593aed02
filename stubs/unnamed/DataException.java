package unnamed;

import java.io.IOException;

/** Stand-in for a media framework error that an extractor's read may raise. */
public class DataException extends IOException {
}
