package common;

import java.sql.Connection;
import java.sql.Statement;

import javax.sql.DataSource;

import org.dbunit.database.DatabaseConfig;
import org.dbunit.database.DatabaseConnection;
import org.dbunit.ext.h2.H2DataTypeFactory;
import org.dbunit.operation.DatabaseOperation;
import org.springframework.core.io.Resource;

/**
 * Replaces the rows of the tables a dataset folder lists with the folder's rows, and commits.
 */
public class DbUnitInitializer {

    private DataSource dataSource;

    private Resource dataSetDir;

    private CustomCsvURLDataSet.TableOrderingFiles tableOrdering;

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setDataSetDir(Resource dataSetDir) {
        this.dataSetDir = dataSetDir;
    }

    public void setTableOrdering(CustomCsvURLDataSet.TableOrderingFiles tableOrdering) {
        this.tableOrdering = tableOrdering;
    }

    /**
     * Loads the tables of this initializer's own ordering file.
     */
    public void populateDatabase() throws Exception {
        populateDatabase(tableOrdering);
    }

    public void populateDatabase(CustomCsvURLDataSet.TableOrderingFiles ordering) throws Exception {
        CustomCsvURLDataSet dataSet = new CustomCsvURLDataSet(dataSetDir.getURL(), ordering);
        Connection jdbc = dataSource.getConnection();
        Statement statement = jdbc.createStatement();
        try {
            DatabaseConnection connection = new DatabaseConnection(jdbc);
            connection.getConfig().setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY, new H2DataTypeFactory());
            // Rows may refer to rows of tables that another folder loads.
            statement.execute("SET REFERENTIAL_INTEGRITY FALSE");
            DatabaseOperation.CLEAN_INSERT.execute(connection, dataSet);
        } finally {
            statement.execute("SET REFERENTIAL_INTEGRITY TRUE");
            jdbc.close();
        }
    }
}
