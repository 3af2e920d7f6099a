/*
 * Reads a UTF-8 text file, located by directory and file name, into a single string.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * @Description File Utils
 */

public final class FileUtils {

    public static String readLinesFromFile(String filePath, String fileName) {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            File file = new File(filePath, fileName);
            // A missing file yields null, while an existing empty file yields an empty string.
            if (!file.exists()) {
                return null;
            }
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String curLine = "";
            while ((curLine = bufferedReader.readLine()) != null) {
                // readLine strips line terminators and nothing is put back between lines, so a
                // file holding a and b on two lines returns ab.
                sb.append(curLine);
            }
        } catch (IOException e) {
        } finally {
            // The reader is null when the file was missing or could not be opened, so close is
            // only attempted on a reader that was actually created.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable ex) {
                }
            }
        }

        return sb.toString();
    }

}
