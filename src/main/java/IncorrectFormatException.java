/**
 * Checked exception for a malformed input file, optionally naming the failing line.
 */
final class IncorrectFormatException extends Exception {
  IncorrectFormatException(int line_number) {
    super("Incorrect format file at line: "+line_number+".");
  }
  IncorrectFormatException() {
  }
}
