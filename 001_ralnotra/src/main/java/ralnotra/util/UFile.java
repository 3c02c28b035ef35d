package ralnotra.util;

import java.awt.Component;
import java.awt.Desktop;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public final class UFile {

    /**
     * Значение, которое показывает, что функция может вернуть ВСЕ файлы с маской, независимо, каталоги это или файлы
     */
    public static final int FILEORDIRECTORY = 0;
    /**
     * Значение, которое показывает, что функция должна вернуть ТОЛЬКО файлы с маской
     */
    public static final int ONLYFILE = 1;
    /**
     * Значение, которое показывает, что функция должна вернуть ТОЛЬКО подкаталоги с маской
     */
    public static final int ONLYDIRECTORY = 2;

    /**
     * Trims the path first, so surrounding spaces never end up before the added separator. An
     * empty or blank path stays empty rather than becoming a bare separator.
     */
    public static String addFileSeparator(String path) {
        path = path.trim();
        if (path.length() == 0) {
            return path;
        }

        if (!path.endsWith(System.getProperty("file.separator"))) {
            path = path + System.getProperty("file.separator");
        }

        return path;
    }

    /**
     * Метод, который возвращает имя пути по полному имени файла, с учетом возможного разделителя каталогов (/ или \):
     *
     * @param pathToFile - имя файла с указанием пути к нему
     * @return - имя пути к файлу
     */
    public static String extractFilePath(String pathToFile) {
        if (pathToFile == null) {
            return "";
        }

        // Both the platform separator and '/' are searched, so paths with forward slashes split
        // correctly on Windows too. Whichever of the two occurs later wins.
        int lastIndex = pathToFile.lastIndexOf(System.getProperty("file.separator"));
        int lastIndexSlash = pathToFile.lastIndexOf('/');
        //сравнимаем расположение и того, и другого разделителя файловой системы
        if (lastIndexSlash > lastIndex) {
            lastIndex = lastIndexSlash;
        }

        if (lastIndex == -1) {
            return "";
        }
        // The result keeps the trailing separator. For example, "C:\12\a???.txt" on Windows gives
        // "C:\12\", and "a/b\c" gives "a/b/", because any '/' in the input makes '/' the appended
        // separator.
        String res = pathToFile.substring(0, lastIndex);
        //если был слеш в названии файла, то и в результате, на всякий случай, будет правильный слеш
        if (lastIndexSlash > -1) {
            res += "/";
        } else {
            res += System.getProperty("file.separator");
        }
        return res;
    }

    /**
     * Метод, который возвращает имя файла (без пути)
     *
     * @param pathToFile
     * @return
     */
    public static String extractFileName(String pathToFile) {
        if (pathToFile == null) {
            return "";
        }

        int lastIndex = pathToFile.lastIndexOf(System.getProperty("file.separator"));
        int lastIndexSlash = pathToFile.lastIndexOf('/');
        //сравнимаем расположение и того, и другого разделителя файловой системы
        if (lastIndexSlash > lastIndex) {
            lastIndex = lastIndexSlash;
        }

        if (lastIndex == -1) {
            return pathToFile;
        }
        // Everything after the last separator of either kind. For example, "dir/a.txt" gives
        // "a.txt", and a name with no separator is returned unchanged.
        return pathToFile.substring(lastIndex + 1);
    }

    /**
     * Метод, который возвращает расширение файла (точку и все после нее)
     *
     * @param pathToFile
     * @return
     */
    public static String extractFileNameExtention(String pathToFile) {
        // The name is extracted first, so a dot inside a directory name is never taken as the
        // extension. For example, "arch.tar.gz" gives ".gz", and "README" gives "".
        String fileName = extractFileName(pathToFile);
        int lastIndexDot = fileName.lastIndexOf(".");
        if (lastIndexDot > -1) {
            return fileName.substring(lastIndexDot);
        }

        return "";
    }

    /**
     * Метод принимает на вход полное имя файла, при этом могут содержаться символы замены:
     *
     * - ? - любой символ, в количестве один - Заменяет любой один символ.
     * - * - любой символ, один или более - Заменяет произвольную часть имени файла.
     *
     * Файл выбираем по маске, которая включает в себя путь к каталогу и само имя файла.
     * Символы замены допускаются только в имени файла, например "C:\12\a???.txt"
     *
     * @param pathAndMask
     * @param fileOrDir - задает, что именно надо искать - либо только файлы, либо только каталоги, либо все
     * @return
     */
    public static File[] listFiles(String pathAndMask, int fileOrDir) {
        //в первом приближении класс файл содержит FULLNAME, из которого выделяется путь к файлу и само имя файла
        String path = extractFilePath(pathAndMask);

        //если это имя файла, то путь к нему - текущий каталог
        if (path.length() == 0) {
            // A bare mask with no path is searched in the working directory.
            path = ".";
        }

        //создаем виртуальный файл по этому пути
        File f = new File(path);

        //если он не удастся, то возвращаем пустой список
        if (f == null) {
            return new File[0];
        }

        //вызываем для найденного пути вспомогательную функцию, которой передаем в имени только маску
        return listFiles(f, extractFileName(pathAndMask), fileOrDir);
    }

    /**
     * Функция, которая и обеспечивает поиск файлов. Внимание! Функция не проверяет аргументы!
     *
     * @param dir       - каталог, в котором производится поиск
     * @param mask      - маска поиска (уже без пути)
     * @param fileOrDir - задает, что именно надо искать - либо только файлы, либо только каталоги, либо все
     * @return
     */
    public static File[] listFiles(File dir, final String mask, int fileOrDir) {
        //убеждаемся, что были указаны правильный каталог и маска
        if (!dir.exists()) {
            // A missing directory yields an empty array, never null.
            return new File[0];
        }
        // A file path is accepted and replaced by its parent directory, so the mask is applied
        // next to that file.
        if (dir.isFile()) {
            dir = dir.getParentFile();
        }

        //формируем регулярное выражение из маски - погнали символы
        StringBuilder sb = new StringBuilder("");
        // Each mask character maps to a regex piece. For example, "a??.txt" matches as "a..\.txt".
        // '*' becomes ".+", so it needs at least one character. Any other character is quoted
        // and matches only itself.
        for (int i = 0; i < mask.length(); i++) {
            String ch = mask.substring(i, i + 1);
            if (ch.equals(".")) {
                sb.append("\\.");
            } else if (ch.equals("?")) {
                sb.append(".");
            } else if (ch.equals("*")) {
                sb.append(".+");
            } else {
                sb.append(Pattern.quote(ch));
            }
        }
        String regex = sb.toString();

        class Filter implements FilenameFilter {

            @Override
            public boolean accept(File folder, String name) {
                //Pattern.CASE_INSENSITIVE без Pattern.UNICODE_CASE сравнивает без учета регистра только латиницу,
                //поэтому русские буквы в маске в другом регистре не находятся
                Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(name);
                return m.matches();
            }

        }

        //маска сформирована, формируем массив для хранения имен файлов
        //который к тому же будет сортированным с учетом регистра
        SortedSet<String> sortedNames = new TreeSet<String>();

        //ищем список файлов удовлетворяющий маске в каталоге
        File[] list = dir.listFiles(new Filter());

        //преобразуем файлы в строки и сортируем
        for (int i = 0; i < list.length; i++) {

            // Names go into the set as found on disk. The returned File objects therefore carry
            // the real names, and names differing only by case stay separate entries.
            String name = list[i].getName();
            //если по условию заданы только каталоги, а текущий просматриваемый таковым не является, то пропускаем
            if (fileOrDir == ONLYDIRECTORY) {
                if (list[i].isDirectory()) {
                    sortedNames.add(name);
                }
            } else if (fileOrDir == ONLYFILE) {
                if (list[i].isFile()) {
                    sortedNames.add(name);
                }
            } else {
                //заносим в список
                sortedNames.add(name);
            }
        }

        //запоминаем, сколько всего файлов надо вернуть
        File[] result = new File[sortedNames.size()];

        //полученные список отсортированных имен файлов, преобразуем в массив с заданным путем
        int i = 0;
        String directory = addFileSeparator(dir.getPath());
        try {
            // The canonical path is preferred. If it fails, the plain path set just above is kept,
            // so result paths are still built.
            directory = addFileSeparator(dir.getCanonicalPath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        Iterator<String> iter = sortedNames.iterator();


        while (iter.hasNext()) {
            String element = iter.next();
            // Each result is the directory plus the found name. The array length equals the
            // set size, so every slot gets filled.
            result[i] = new File(directory + element);
            i++;
        }

        //возвращаем массив с маской
        return result;
    }

    /**
     * Метод анализирует маску и путь к каталогу, определяет следующее свободное имя, но не создает такой файл
     * В имени файла должна быть ровно одна непрерывная группа символов "?", на её место подставляется номер
     *
     * @param pathAndMask - полное имя файла, включая путь к нему
     * @return
     */
    public static String getNextAttemptFileName(String pathAndMask) {
        //заранее проверяем, есть ли символы замёны в имени файла
        //регулярная логика - начало строки может содержать любое количесво любых символов кроме '?'
        //значит, будет ещё одна или больше '?', а потом снова до конца может быть любое
        String mask = extractFileName(pathAndMask);
        // Exactly one contiguous run of '?' is required. "a?b?.txt" or a name with no '?' gives ""
        // and no lookup is done.
        if (!mask.matches("[^?]*[?]+[^?]*")) {
            return "";
        }

        //получаем список файлов, удовлетворяющих маске
        File[] files = UFile.listFiles(pathAndMask, ONLYFILE);

        //запоминаем позицию первого символа '?'
        int firstPosIdx = mask.indexOf('?');
        //запоминаем позицию после последнего символа '?'
        int lastPosIdx = mask.lastIndexOf('?') + 1;

        //будем искать последнюю существующую из числовых частей
        int lastIndexName = 0;
        //проходим по всем файлам в каталоге
        for (File file : files) {
            //вдруг имена файлов будут не чисто числовыми, а с добавлением какого-нть буквенного постфикса,
            //такие файлы пропускаем
            int number;
            try {
                // The number is cut from each found name at the mask's '?' positions. This lines
                // up only when the characters before the run are fixed-width, since each '?'
                // matches exactly one character. Names with non-digits there are skipped.
                number = Integer.parseInt(file.getName().substring(firstPosIdx, lastPosIdx));
            } catch (NumberFormatException e) {
                continue;
            }
            // Only the highest number counts, so gaps are not reused. Files 007 and 012 give 13
            // next, not 8.
            if (number > lastIndexName) {
                lastIndexName = number;
            }
        }

        //прибавляем один, чтобы получить следующее возможное число
        lastIndexName++;
        //запоминаем число
        String sNumber = "" + lastIndexName;

        //дополняем нулями слева до количества символов '?'
        while (sNumber.length() < lastPosIdx - firstPosIdx) {
            // The number is left-padded to the width of the '?' run. With mask "log???.txt", 13
            // becomes "013", giving "log013.txt". A number wider than the run is not cut, so 1000
            // stays "1000".
            sNumber = "0" + sNumber;
        }

        //возвращаем сформированное имя файла c последующим числом
        return extractFilePath(pathAndMask) + mask.substring(0, firstPosIdx) + sNumber + mask.substring(lastPosIdx);
    }

    /** получение в удобочитаемом для пользователя виде размера файла
     *
     * @param sizeBytes в байтах
     * @param decimals количество знаков после запятой
     * @param sizeType тип возвращаемых данных - 0-автоматически, 1-байты 2-КБ 3-МБ 4-ГБ
     * @param withNameSizeType - вместе с обозначением единиц измерения размера
     * @return форматированный вид размера файла
     */
    public static String getCanonicFileSize(long sizeBytes, int decimals, int sizeType, boolean withNameSizeType) {
        // Out-of-range arguments are clamped rather than rejected: negative size and decimals
        // become 0, and sizeType is held within 0..4.
        if (sizeBytes < 0) {
            sizeBytes = 0;
        }

        if (decimals < 0) {
            decimals = 0;
        }

        if (sizeType < 0) {
            sizeType = 0;
        }if (sizeType > 4) {
            sizeType = 4;
        }

        String res = "";
        String nameSizeType = "";

        //если задано автоматически определяем тип данных
        if (sizeType == 0) {

            // In auto mode the unit is chosen by 1024-based thresholds. For example, 1536 bytes
            // gives 1.5 in Кб with one decimal. 1024*1024*1024 still fits in an int, so the
            // comparisons do not overflow.
            if (sizeBytes < 1024) {
                res = "" + sizeBytes;
                nameSizeType = " бт";
            } else if (sizeBytes < 1024 * 1024) {
                res = UNumeric.format(UNumeric.round((double) sizeBytes / 1024.0f, decimals), null, " ",  decimals);
                nameSizeType = " Кб";
            } else if (sizeBytes < 1024 * 1024 * 1024) {
                res = UNumeric.format(UNumeric.round((double) sizeBytes / (1024.0f * 1024.0f), decimals), null, " ",  decimals);
                nameSizeType = " Мб";
            } else {
                res = UNumeric.format(UNumeric.round((double) sizeBytes / (1024.0f * 1024.0f * 1024.0f), decimals), null, " ",  decimals);
                nameSizeType = " Гб";
            }
        } else {

            if (sizeType == 1) {
                // Bytes are always shown as a whole number; decimals is not applied here.
                res = "" + sizeBytes;
                nameSizeType = " бт";
            } else if (sizeType == 2) {
                res = UNumeric.format(UNumeric.round((double) sizeBytes / 1024.0f, decimals), null, " ",  decimals);
                nameSizeType = " Кб";
            } else if (sizeType == 3) {
                res = UNumeric.format(UNumeric.round((double) sizeBytes / (1024.0f * 1024.0f), decimals), null, " ",  decimals);
                nameSizeType = " Мб";
            } else {
                res = UNumeric.format(UNumeric.round((double) sizeBytes / (1024.0f * 1024.0f * 1024.0f), decimals), null, " ",  decimals);
                nameSizeType = " Гб";
            }
        }

        //добавляем обозначение единиц измерения размера
        if (withNameSizeType) {
            res = res + nameSizeType;
        }

        return res;
    }

    /**
     * Метод для "универсального" открытия файла программой, установленной для открытия файлов по умолчанию.
     * Если файл не удастся открыть, то метод вернет false.
     *
     * @param filename
     * @return
     */
    public static boolean openFileDef(String filename) {
        return openFileDef(filename, 0);
    }

    /**
     * Метод для "универсального" открытия файла программой, установленной для открытия файлов по умолчанию.
     * Если файл не удастся открыть, то метод вернет false.
     *
     * @param file
     * @return
     */
    public static boolean openFileDef(File file) {
        return openFileDef(file, 0);
    }

    /**
     * Метод для "универсального" открытия файла программой, установленной для открытия файлов по умолчанию.
     * Если файл не удастся открыть, то метод вернет false.
     *
     * @param filename
     * @param method
     * @return
     */
    public static boolean openFileDef(String filename, int method) {
        return openFileDef(new File(filename), method);
    }

    /**
     * Метод для "универсального" открытия файла программой, установленной для открытия файлов по умолчанию.
     * Если файл не удастся открыть, то метод вернет false.
     *
     * @param file
     * @param method - 1 - через "cmd /C start", 2 - через rundll32, иначе - через Desktop
     * @return
     */
    public static boolean openFileDef(File file, int method) {
        //если файла нет, то метод вернет false
        if (!file.exists()) {
            return false;
        }

        try {
            // Method 1 passes the file as a file: URL to "cmd /C start". Method 2 passes the
            // absolute path to rundll32. Both are Windows commands.
            if (method == 1) {
                URL url = file.toURI().toURL();
                String path = String.format("cmd /C \"start %1s\"", url.toString());

                //Run the specified command line in given environment
                Runtime.getRuntime().exec(path, null, null);
            } else if (method == 2) {
                String path = "rundll32 SHELL32.DLL,ShellExec_RunDLL " + file.getAbsolutePath();
                Runtime.getRuntime().exec(path);
            } else {
                Desktop.getDesktop().open(file);
            }

            // True means only that the launch was issued without an exception, not that an
            // application actually opened the file.
            return true;
        } catch (Exception e) {
            // Any failure, including a platform without Desktop support, is printed and reported
            // as false.
            e.printStackTrace();
        }

        return false;
    }

    /** метод записи данных в файл
     *
     * @param fullPathFileName - полное имя, включая путь к файлу
     * @param data - данные для записи
     * @param toAppend - true - сделать дозапись, false - перезаписать файл
     * @throws FileNotFoundException
     */
    public static void writeStringToFile(String fullPathFileName, String data, boolean toAppend)
            throws FileNotFoundException {
        try {

            // toAppend selects between appending and truncating. close() flushes the buffer, so
            // nothing is written until it runs.
            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(fullPathFileName, toAppend)));
            out.print(data);
            out.close();

        } catch (IOException e) {
            FileNotFoundException ex = new FileNotFoundException(e.getMessage());
            ex.initCause(e);
            throw ex;
        }
    }

    /**
     * Метод, который предлагает пользователю указать путь и имя файла для сохранения данных.
     * Файл, на случай если он уже будет существовать, после подтверждения удаляется.
     *
     * @param parentComponent
     * @param title - заголовок запроса
     * @param defaultFolder - папка по умолчанию, если её нет, то не устанавливается
     * @param defaultFileName - название файла по умолчанию
     * @param fileExtention - расширение файла, если не задано, то допускается любое
     * @return - NULL - пользователь отказался или сделал какую-то ошибку
     */
    public static File getFileToStoreFromDialog(Component parentComponent, String title, String defaultFolder, String defaultFileName, String fileExtention) {
        final JFileChooser fc = new JFileChooser();

        // Blank titles leave the chooser's default title in place.
        if ((title != null) && !title.trim().isEmpty()) {
            fc.setDialogTitle(title);
        }
        //На выбор только файлы
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

        //If folder has not been set up, then default will be.
        if (defaultFolder != null && !defaultFolder.isEmpty()) {
            File defDir = new File(defaultFolder);
            // A folder that does not exist is ignored, so the chooser opens in its default
            // directory.
            if (defDir.exists()) {
                fc.setCurrentDirectory(defDir);
            }
        }

        //Switch value if and only if it is not empty.
        if ((defaultFileName != null) && !defaultFileName.trim().isEmpty()) {
            fc.setSelectedFile(new File(defaultFileName));
        }

        //если не задано, то расширение не проверяется
        if ((fileExtention != null) && !fileExtention.trim().isEmpty()) {
            // The extension is normalised to start with a dot. For example, "txt" and ".txt" both
            // become ".txt", which the filter and the checks below rely on.
            fileExtention = fileExtention.trim();
            if (!fileExtention.startsWith(".")) {
                fileExtention = "." + fileExtention;
            }
        } else {
            fileExtention = "";
        }

        //будем пользоваться переменной всюду (иначе не в анонимном классе)
        final String fileExt = fileExtention;

        //если расширение и основное, имеется в виду, что запрет на иные, то только такое
        if (!fileExt.isEmpty()) {
            //на выбор только такие файлы, это переопределенный анонимный класс
            fc.setFileFilter(new FileFilter() {

                @Override
                public String getDescription() {
                    // The description uses the extension without its dot. For example, ".csv"
                    // shows as "CSV Files (*.csv)".
                    return fileExt.substring(1).toUpperCase() + " Files (*" + fileExt.toLowerCase() + ")";
                }

                @Override
                public boolean accept(File f) {
                    //folders are to be seen in any case!
                    if (f.isDirectory()) {
                        return true;
                    } else {
                        return f.getName().toLowerCase().endsWith(fileExt);
                    }
                }
            });
        }

        //запрос имени файла для сохранения
        File file = null;
        while (true) {
            // The dialog is reopened until the user cancels or gives an acceptable name. Cancel or
            // close returns null.
            int resDlg = fc.showSaveDialog(parentComponent);

            if (resDlg != JFileChooser.APPROVE_OPTION) {
                file = null;
                break;
            }

            file = fc.getSelectedFile();

            //если расширение не важно, то выходим из цикла
            if (fileExt.isEmpty()) {
                break;
            }

            //надо проверить указанное имя на корректность
            String selFileExt = extractFileNameExtention(file.getName());

            // A name with no extension gets the required one appended. An equal extension in any
            // letter case is accepted as typed.
            if (selFileExt.isEmpty()) {
                //расширение не указано - добавляем разрешенное
                file = new File(file.getAbsolutePath() + fileExt);
                break;
            } else if (selFileExt.equalsIgnoreCase(fileExt)) {
                //соответствует разрешенному без учета регистра, выходим
                break;
            } //не соответствует разрешенному, выдаем предупреждение, цикл продолжится
            else {
                JOptionPane.showMessageDialog(parentComponent, "Розширення файла має бути " + fileExt.toUpperCase(), "Увага!", JOptionPane.WARNING_MESSAGE);
            }
        }

        //выбранный файл существует, надо еще раз уточнить ответ пользователя и попытаться удалить этот файл
        if (file != null) {
            // An existing file is deleted here, before returning, once the user confirms.
            // Declining, or a failed delete, returns null, so callers get either null or a path
            // that no longer exists.
            if (file.exists()) {
                if (JOptionPane.showConfirmDialog(parentComponent,
                        "Файл '" + file.getName() + "' вже існує. Перезаписати його?",
                        "Увага!",
                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    if (!file.delete()) {
                        JOptionPane.showMessageDialog(parentComponent, "Невдала спроба видалити файл '" + file.getName() + "'", "Увага!", JOptionPane.WARNING_MESSAGE);
                        return null;
                    }
                } else {
                    return null;
                }
            }
        }

        //возвращаем результат
        return file;
    }
}
