/*
 * Holds app-wide shared state and configuration in one class. Static mutable fields let screens
 * pass a selected sale, party, print data and flags to each other, and the server endpoint URLs
 * sit alongside the SQLite table statements. The URLs are built once, when the class loads, from
 * rootPath, which a JVM system property can override, so changing the property later has no effect
 * on them. The database name and table statements are instance fields, so callers must create a
 * Constants object to read them.
 */
package in.brabevel.easyenterprise.robustinvoice.utils.constants;

import in.brabevel.easyenterprise.robustinvoice.utils.models.EmployeeAllSalesDetailesModel;
import in.brabevel.easyenterprise.robustinvoice.utils.models.GSTPrintModel;

import java.util.ArrayList;

public class Constants {
    /**
     * Static, so one value is shared across the whole process; it stays null until some code
     * assigns it.
     */
    public static EmployeeAllSalesDetailesModel employeeAllSalesDetailesModel;

    public static Boolean isCameSalesDetailsSelectedSalesActivity = false ;

    public static String partyForPrinting = "";

    /**
     * Starts null, so code that reads it has to run after something has filled it.
     */
    public static ArrayList<GSTPrintModel> dataForPrinting ;

    /**
     * Boolean wrappers rather than primitives, defaulting to a non-tax bill with base price on.
     */
    public static Boolean isTaxBill = false;
    public static Boolean isBasePrice = true;

    public static String selectedPartyName = "";

    public static String userName = "";

    /**
     * System.getProperty returns the default when "robustinvoice.rootPath" is unset. An override
     * should end with a slash, because path appends "orbit/..." directly to it.
     */
    static String rootPath = System.getProperty("robustinvoice.rootPath", "https://accounting-services.example/accounting_apps_services/");
    /**
     * Each URL below is concatenated from path once, at class load. Java rejects forward
     * references by simple name in static initializers, so rootPath and path must stay declared
     * above the URLs.
     */
    static String path = rootPath + "orbit/delivery_app_orbit";

    /**
     * Every endpoint is path plus a script name. The fields are not final, so any code can
     * reassign one at runtime.
     */
    public static String USER_LOGIN_URL = path + "/user_login.php";
    public static String MANAGE_EMPLOYEE_URL = path + "/manage_employee.php";
    public static String GET_PARTY_URL = path + "/get_party.php";
    public static String GET_PRODUCTS_URL = path + "/get_products.php";
    public static String GET_ALL_PENDING_SALES_INFO = path + "/get_invoice_list_pending.php";
    public static String GET_SELECTED_SALES_INFO = path + "/get_pending_sales_selected_info.php";
    public static String GET_REPORTS_URL = path + "/get_reports.php";
    public static String SAVE_DEBIT_URL = path + "/save_payment.php";
    public static String SAVE_GPS_URL = path + "/save_gps_data.php";
    public static String SAVE_SALES_RETURN_URL = path + "/save_return_invoice.php";
    public static String SAVE_DELIVERY_DATA_URL = path + "/save_delivered_data.php";

    /**
     * File name of the local SQLite database that the table statements below are meant for.
     */
    public String DBNAME = "easyEnterpriceInvoice.db";
    /**
     * IF NOT EXISTS turns each statement into a no-op when the table already exists, so it can run
     * on every startup without dropping stored rows.
     */
    public String TABLE_INFO = "CREATE TABLE IF NOT EXISTS INFO(id INTEGER PRIMARY KEY, username TEXT, password TEXT, checkStatus TEXT, godown TEXT);";
    public String TABLE_EMPLOYEE_INFO = "CREATE TABLE IF NOT EXISTS EMPLOYEE_INFO(id INTEGER PRIMARY KEY, employeeName TEXT, isSelected boolean  DEFAULT fales );";

    public String TABLE_PRODUCTS = "CREATE TABLE IF NOT EXISTS PRODUCTS(id INTEGER PRIMARY KEY, itemname TEXT, itemcode TEXT, stock TEXT, base_rate double, sec_rate double, base_unit TEXT, sec_unit TEXT,category TEXT, img TEXT, tax DOUBLE DEFAULT 0.0)";
    public String TABLE_TEMP_SALES_BILL = "CREATE TABLE IF NOT EXISTS TEMP_SALES_BILL(id INTEGER PRIMARY KEY, itemname TEXT, price double, qty TEXT, img TEXT,unit TEXT, tax DOUBLE DEFAULT 0.0, itemcode TEXT)";
    /**
     * Several tables default upload_status to 'pending', so an insert that omits that column
     * starts the row as pending.
     */
    public String TABLE_SAVED_BILL = "CREATE TABLE IF NOT EXISTS SAVED_BILL(id INTEGER PRIMARY KEY, itemname TEXT, price double, qty TEXT,unit TEXT, party TEXT, godown TEXT,employee TEXT,date1 DATETIME, inv_no INTEGER, upload_status TEXT DEFAULT 'pending', serial_no INTEGER, local_app_user_entry_id TEXT, bill_type TEXT, tax DOUBLE DEFAULT 0.0, itemcode TEXT )";
    public String TABLE_PARTY = "CREATE TABLE IF NOT EXISTS PARTY(id INTEGER PRIMARY KEY, name TEXT, code TEXT, balance double, mobileno TEXT, gst_no TEXT, cst_no TEXT, address1 TEXT, address2 TEXT);";
    public String TABLE_DEBIT = "CREATE TABLE IF NOT EXISTS DEBIT(id INTEGER PRIMARY KEY, name TEXT, amount double, date1 DATETIME, upload_status TEXT DEFAULT 'pending',image_data TEXT,transaction_type TEXT,cheque_no TEXT,narration TEXT,local_app_user_entry_id TEXT)";

    public String TABLE_GPS = "CREATE TABLE IF NOT EXISTS GPS(id INTEGER PRIMARY KEY, latitude TEXT, longitude TEXT, party_name TEXT, action TEXT, date1 DATETIME, upload_status TEXT DEFAULT 'pending')";
    public String TABLE_SMSSEND = "CREATE TABLE IF NOT EXISTS SMSSEND(id INTEGER PRIMARY KEY, partyname TEXT, mobile TEXT ,msg TEXT ,upload_status TEXT DEFAULT 'pending')";
    /**
     * Unlike the item tables, MASTER_DETAILS and the tables below it declare no id column, so
     * SQLite's implicit rowid is their only row key, and every value, amounts included, is stored
     * as TEXT.
     */
    public String TABLE_MASTER_DETAILS = "CREATE TABLE IF NOT EXISTS MASTER_DETAILS(BillNo TEXT, BillDate TEXT, BillPartyName TEXT, BillTotalField TEXT, BillDiscAmtField TEXT, BillDiscPercField TEXT, BillTaxField TEXT, BillPackageField TEXT, BillNetTotalField TEXT, BillTyp TEXT, BillTime TEXT, OrderNo TEXT, TDiscAmt TEXT, TaxAmt TEXT, TItTaxAmt TEXT, TAmt TEXT, Cess TEXT, Lorry TEXT, DCNoTax TEXT, TotDiscPercAmt TEXT, CessP TEXT, TotItWiseQty1 TEXT, CashP TEXT, CashCard TEXT, CashCardAmt TEXT, godown TEXT,  del_date TEXT, local_app_user_entry_id TEXT, upload_status TEXT DEFAULT 'pending', latitude TEXT , longitude TEXT)";
    public String TABLE_COLLECTION = "CREATE TABLE IF NOT EXISTS COLLECTION(BillNo TEXT, Date1 TEXT, PartyName TEXT, Amount TEXT, NetTotal TEXT, TransactionType TEXT, Typ TEXT, BillForm TEXT, godown TEXT, local_app_user_entry_id TEXT, Employee TEXT, upload_status TEXT DEFAULT 'pending')";
    public String TABLE_DELIVERED_MASTER_DETAILS = "CREATE TABLE IF NOT EXISTS DELIVERED_MASTER_DETAILS(BillNo TEXT, BillDate TEXT, BillPartyName TEXT,  Lorry TEXT ,  delivered_date TEXT, delivered_local_app_user_entry_id TEXT, upload_status TEXT DEFAULT 'pending', delivery_status TEXT DEFAULT '1' , imageData TEXT ,delivered_user TEXT )";
    /**
     * The sales-return tables repeat the column layouts of TEMP_SALES_BILL and SAVED_BILL, so
     * return rows have the same shape as sale rows.
     */
    public String TABLE_TEMP_SALES_RETURN_BILL = "CREATE TABLE IF NOT EXISTS TEMP_SALES_RETURN_BILL(id INTEGER PRIMARY KEY, itemname TEXT, price double, qty TEXT, img TEXT,unit TEXT, tax DOUBLE DEFAULT 0.0, itemcode TEXT)";
    public String TABLE_SAVED_SALES_RETURN_BILL = "CREATE TABLE IF NOT EXISTS SAVED_SALES_RETURN_BILL(id INTEGER PRIMARY KEY, itemname TEXT, price double, qty TEXT,unit TEXT, party TEXT, godown TEXT,employee TEXT,date1 DATETIME, inv_no INTEGER, upload_status TEXT DEFAULT 'pending', serial_no INTEGER, local_app_user_entry_id TEXT, bill_type TEXT, tax DOUBLE DEFAULT 0.0, itemcode TEXT )";
    public String TABLE_SR_MASTER_DETAILS = "CREATE TABLE IF NOT EXISTS SR_MASTER_DETAILS(RetNo TEXT, BillDate TEXT, BillPartyName TEXT,BillTotalField TEXT, BillDiscAmtField TEXT, BillDiscPercField TEXT, BillTaxField TEXT, BillPackageField TEXT, BillNetTotalField TEXT, BillTyp TEXT,TDiscAmt TEXT, TaxAmt TEXT, Employee TEXT, billno TEXT, godown TEXT, local_app_user_entry_id TEXT, upload_status TEXT DEFAULT 'pending')";
    public String TABLE_SALES_RETURN = "CREATE TABLE IF NOT EXISTS SALES_RETURN(SiNo TEXT, ItemC TEXT, Item TEXT, Qty TEXT, sqft TEXT, Rate TEXT, Dis TEXT, Tot TEXT, TaxP TEXT, TaxA TEXT, Total TEXT, RetNo TEXT, SBDate TEXT, Stat TEXT, godown TEXT, upload_status TEXT DEFAULT 'pending')";

    /**
     * Declares four static strings on one line, each starting empty rather than null.
     */
    public static String oldInvNo = "", newInvNo ="" , party = "" ,currentDate ="";
    public static String partyNameForReceiptAfterCameSDSSActivity = "";
}
