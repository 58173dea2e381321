package common;

import java.net.URL;

import org.dbunit.dataset.CachedDataSet;
import org.dbunit.dataset.DataSetException;
import org.dbunit.dataset.csv.CsvURLProducer;

/**
 * A folder of CSV files, one a table, of which only the tables listed in one of the folder's
 * ordering files are read, in that order.
 */
public class CustomCsvURLDataSet extends CachedDataSet {

    public enum TableOrderingFiles {
        CLOUD("table-ordering-cloud.txt"), USAGE("table-ordering-usage.txt"), PORTAL("table-ordering-portal.txt"),
        REPORTS("table-ordering-reports.txt");

        private final String fileName;

        TableOrderingFiles(String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }
    }

    public CustomCsvURLDataSet(URL base, TableOrderingFiles ordering) throws DataSetException {
        super(new CsvURLProducer(base, ordering.getFileName()));
    }
}
