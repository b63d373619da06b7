import java.io.RandomAccessFile;
import java.util.StringTokenizer;

/**
 * Lee un archivo de texto en el cual
 * describe las condiciones que deben cumplir
 * los objetos que serán graficados
 *
 */
public final class FormatFileParser {
    private ConditionList rules;

/**
 * Crea la lista de condiciones que
 * cumplen los datos del archivo del formato
 * del gráfico
 *
 * @param fileName Ruta completa del archivo
 * @param dataTable Representación del archivo de datos
 * que se revisará
 * @throws Exception si el archivo de formato no es correcto o no se puede leer.
 */
    public FormatFileParser(String fileName, DataTable dataTable) throws Exception {
        rules = new ConditionList(dataTable);

        // RandomAccessFile.readLine turns each byte into one char, so the file is read as
        // single-byte text.
        RandomAccessFile f = new RandomAccessFile(fileName, "r");
        StringTokenizer tokens;
        String line;
        String seriesName;
        String condition = null;
        int lineNumber = 1;

        // An empty file is rejected outright.
        if (f.length() == 0) {
            f.close();
            throw new Exception("Incorrect format file at line " + lineNumber + ".");
        }

        while ((line = f.readLine()) != null) {
            // A blank first line is an error. A blank line later ends parsing, and whatever
            // follows it is ignored.
            if (line.length() == 0) {
                f.close();
                if (lineNumber == 1)
                    throw new Exception("Incorrect format file at line " +
                                        lineNumber + ".");
                return;
            }
            tokens = new StringTokenizer(line);
            if (tokens.countTokens() != 1) {
                f.close();
                throw new Exception("Incorrect format file at line " +
                                    lineNumber + ".");
            }
            seriesName = tokens.nextToken();
            condition = f.readLine();
            lineNumber++;
            if (condition == null || condition.length() == 0) {
                f.close();
                throw new Exception("Incorrect format file at line " +
                                    lineNumber + ".");
            }
            tokens = new StringTokenizer(condition);
            // The token count must be odd, such as 1, 3 or 5.
            if (tokens.countTokens() % 2 != 1) {
                f.close();
                throw new Exception("Incorrect format file at line " +
                                    lineNumber + ".");
            }
            rules.add(seriesName, condition);
            lineNumber++;
        }
        f.close();
    }

    public final ConditionList getRules() {
        return rules;
    }

}
