/*
 * Builds the app database, app.db at version 1, in a single pass the first time a helper opens it.
 * onCreate first hands off to the migration and schema classes, each of which creates its own
 * tables. It then issues raw CREATE statements for the remaining tables and their indexes. Every
 * raw table has only defaulted columns and no primary key or unique constraint, so a row inserted
 * without some columns gets 0 or an empty string, and the schema itself rejects no duplicate rows.
 * onUpgrade is empty, so the schema only ever comes from onCreate.
 */
package dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.database.migration.AlipayTable;
import app.database.migration.CategoryChildMigration;
import app.database.migration.CategoryNewMigration;
import app.database.migration.ChannelCoverMigration;
import app.database.migration.ChannelMigration;
import app.database.migration.ClientSettingTable;
import app.database.migration.DeviceTable;
import app.database.migration.GrowthRecordTable;
import app.database.migration.MemberTable;
import app.database.migration.MenuListTable;
import app.database.migration.MessageTable;
import app.database.migration.NewsPraiseTable;
import app.database.migration.PageColumnTable;
import app.database.migration.PeriodGoodsTable;
import app.database.migration.SeriesChannelNameMigration;
import app.database.migration.SeriesMigration;
import app.database.migration.ServiceMigration;
import app.database.migration.WebUrlMigration;
import app.schema.TableSchemaN;

/**
 * Open helper of the app database (members, books, series, channels, purchases, messages, search
 * history...). A fresh database gets the current layout of every table: the scripts in
 * app/database/migration for the tables they cover, and here the tables the DAOs
 * (app/bookmanager, dao/ContentDao, app/bookmanager/DataManager) read and write that have no script.
 */
public class AppDbOpenHelper extends SQLiteOpenHelper {

    public AppDbOpenHelper(Context context) {
        // The null cursor factory selects the default cursors. SQLiteOpenHelper compares version 1
        // with the version stored in the file to choose between onCreate and onUpgrade.
        super(context, "app.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The layouts of the tables created through these calls are defined in the called methods,
        // not in this class.
        MemberTable.createTable(db);
        AlipayTable.createTable(db);
        PeriodGoodsTable.createTable(db);
        MessageTable.createTable(db);
        GrowthRecordTable.createTable(db);
        PageColumnTable.createTable(db);
        MenuListTable.createTableWithPrimaryKey(db);
        NewsPraiseTable.createTable(db);
        ClientSettingTable.createTable(db);
        DeviceTable.createTable(db);
        ServiceMigration.createServiceTable(db);
        SeriesMigration.createSeriesTable(db);
        SeriesChannelNameMigration.createSeriesChannelNameTable(db);
        ChannelMigration.createChannelTable(db);
        ChannelCoverMigration.createChannelCoverTable(db);
        CategoryNewMigration.createCategoryTableWithCompany(db);
        CategoryChildMigration.createCategoryChildTableWithAppColumns(db);
        WebUrlMigration.createWebUrlTable(db);
        TableSchemaN.createPlain(db);
        // One row per book, holding prices and the discount window as well as sale counts and
        // display flags; prices are REAL and all times are INTEGER columns.
        db.execSQL("CREATE TABLE book(book_id INTEGER DEFAULT 0,book_identifier TEXT DEFAULT '',book_company_id INTEGER DEFAULT 0,book_company_identifier TEXT DEFAULT '',book_page INTEGER DEFAULT 0,book_name TEXT DEFAULT '',book_short_name TEXT DEFAULT '',book_author TEXT DEFAULT '',book_copyright TEXT DEFAULT '',book_charge INTEGER DEFAULT 0,book_current_price REAL DEFAULT 0,book_original_price REAL DEFAULT 0,book_cover TEXT DEFAULT '',update_time INTEGER DEFAULT 0,book_view_type INTEGER DEFAULT 0,book_sale_num INTEGER DEFAULT 0,book_base_sale_num INTEGER DEFAULT 0,list_last_update_time INTEGER DEFAULT 0,book_show_detail INTEGER DEFAULT 0,book_intro TEXT DEFAULT '',book_simple_intro TEXT DEFAULT '',discount_start INTEGER DEFAULT 0,discount_end INTEGER DEFAULT 0,discount_price REAL DEFAULT 0,book_trial_page INTEGER DEFAULT 0,book_type INTEGER DEFAULT 0,ordinary_vip INTEGER DEFAULT 0,is_shared INTEGER DEFAULT 0,appwebstatus INTEGER DEFAULT 0,appweburl TEXT DEFAULT '',vip_discount TEXT DEFAULT '',channel_slogan TEXT DEFAULT '',channel_tag TEXT DEFAULT '',epub_mk_file TEXT DEFAULT '',book_res_str TEXT DEFAULT '',book_is_new INTEGER DEFAULT 0,book_section_try_str TEXT DEFAULT '')");
        // An index must come after its table's CREATE. This one serves lookups and joins on
        // book_id, which nothing here makes unique.
        db.execSQL("CREATE INDEX tbl_book_bi ON book(book_id)");
        // Keeps the long intro texts apart from book; the two tables are linked only by an equal
        // book_id value, with no foreign key.
        db.execSQL("CREATE TABLE tbl_book_detail(book_id INTEGER DEFAULT 0,book_intro TEXT DEFAULT '',book_intro_2 TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE book_shelf(member_id INTEGER DEFAULT 0,id INTEGER DEFAULT 0,type INTEGER DEFAULT 0,add_time INTEGER DEFAULT 0,order_no INTEGER DEFAULT 0,item_add_book_count INTEGER DEFAULT 0)");
        // Column order matters: SQLite can use this index for a filter on member_id, on member_id
        // and id, or on all three, but not on id or type alone.
        db.execSQL("CREATE INDEX tbl_book_shelf_mi_id_ty ON book_shelf(member_id,id,type)");
        db.execSQL("CREATE TABLE buy_record(id INTEGER DEFAULT 0,identifier TEXT DEFAULT '',company_id INTEGER DEFAULT 0,company_identifier TEXT DEFAULT '',buy_company_id INTEGER DEFAULT 0,type INTEGER DEFAULT 0,member_id INTEGER DEFAULT 0,goods_type INTEGER DEFAULT 0,time INTEGER DEFAULT 0,start_time INTEGER DEFAULT 0,expiration_time INTEGER DEFAULT 0,name TEXT DEFAULT '',price REAL DEFAULT 0,author TEXT DEFAULT '',cover TEXT DEFAULT '',category_name TEXT DEFAULT '',buy_record_period_goods_id INTEGER DEFAULT 0,buy_app_id INTEGER DEFAULT 0,buy_lesson_id TEXT DEFAULT '',part_whole_status INTEGER DEFAULT 0,item_buy_price REAL DEFAULT 0,buy_team_buy_status INTEGER DEFAULT 0,buy_team_status INTEGER DEFAULT 0,buy_team_buy_price REAL DEFAULT 0,buy_team_buy_times INTEGER DEFAULT 0,buy_team_buy_total INTEGER DEFAULT 0,buy_team_buy_end INTEGER DEFAULT 0,buy_team_buy_id INTEGER DEFAULT 0,buy_team_buy_cnt INTEGER DEFAULT 0,buy_is_active INTEGER DEFAULT 0,buy_org_id INTEGER DEFAULT 0,buy_org_type INTEGER DEFAULT 0)");
        // The same leftmost-prefix rule applies. A query on member_id and
        // buy_record_period_goods_id uses two of the four columns, while a query on type alone
        // uses none.
        db.execSQL("CREATE INDEX tbl_buy_record_mi_pgi_ty_id ON buy_record(member_id,buy_record_period_goods_id,type,id)");
        // There are two keyword tables: search keeps bare keywords with no owner or time, and
        // search_record keeps each member's words with the time of the search.
        db.execSQL("CREATE TABLE search(search_keyword TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE search_record(member_id INTEGER DEFAULT 0,search_word TEXT DEFAULT '',search_time INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE rel_web_url_series(web_url_id INTEGER DEFAULT 0,series_id INTEGER DEFAULT 0,service_id INTEGER DEFAULT 0,service_type INTEGER DEFAULT 0,web_order INTEGER DEFAULT 0,app_id INTEGER DEFAULT 0,series_secondary_status INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE baby_info(baby_uid INTEGER DEFAULT 0,baby_stage INTEGER DEFAULT 0,baby_due_date INTEGER DEFAULT 0,baby_ges_week INTEGER DEFAULT 0,baby_sex INTEGER DEFAULT 0,baby_birthday INTEGER DEFAULT 0,baby_nickname TEXT DEFAULT '',baby_blood_type TEXT DEFAULT '',baby_rare_disease TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE assignment(assignment_id INTEGER DEFAULT 0,assignment_name TEXT DEFAULT '',assignment_action INTEGER DEFAULT 0,assignment_type INTEGER DEFAULT 0,assignment_cycle INTEGER DEFAULT 0,assignment_time_status INTEGER DEFAULT 0,assignment_time_start INTEGER DEFAULT 0,assignment_time_end INTEGER DEFAULT 0,assignment_bp INTEGER DEFAULT 0,assignment_bp_freq INTEGER DEFAULT 0,assignment_bp_status INTEGER DEFAULT 0,assignment_bp_limit INTEGER DEFAULT 0,assignment_desc TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE assignment_action(assignment_id INTEGER DEFAULT 0,user_id INTEGER DEFAULT 0,action_count INTEGER DEFAULT 0,action_time INTEGER DEFAULT 0,action_time_last INTEGER DEFAULT 0,action_time_last_count INTEGER DEFAULT 0,action_point_last INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE point_record(assignment_id INTEGER DEFAULT 0,user_id INTEGER DEFAULT 0,point INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE app_info(app_id INTEGER DEFAULT 0,app_banner TEXT DEFAULT '',app_logo TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE app_ad(image_url TEXT DEFAULT '',image_url_full TEXT DEFAULT '',image_url_pad TEXT DEFAULT '',link_url TEXT DEFAULT '',duration INTEGER DEFAULT 0,skip_status INTEGER DEFAULT 0,link_status INTEGER DEFAULT 0,logo_status INTEGER DEFAULT 0,logo_url TEXT DEFAULT '',memo INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE send_user_tag(sut_user_id INTEGER DEFAULT 0,sut_service_id INTEGER DEFAULT 0,sut_service_type INTEGER DEFAULT 0)");
        // The three search component tables share component_id: one row per component here, and
        // any number of field and scope rows per component in the next two tables.
        db.execSQL("CREATE TABLE search_component(component_id INTEGER DEFAULT 0,component_guid TEXT DEFAULT '',component_name TEXT DEFAULT '',component_memo TEXT DEFAULT '',component_placeholder TEXT DEFAULT '',company_id INTEGER DEFAULT 0,create_time INTEGER DEFAULT 0,update_time INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE search_component_field(component_id INTEGER DEFAULT 0,search_field TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE search_component_scope(component_id INTEGER DEFAULT 0,name TEXT DEFAULT '',type INTEGER DEFAULT 0)");
        // When each list was last fetched from the server: one row per request type, and per
        // company and library for the library page requests (DataManager).
        db.execSQL("CREATE TABLE request_time(request_type INTEGER DEFAULT 0,company_id INTEGER DEFAULT 0,library_id INTEGER DEFAULT 0,time INTEGER DEFAULT 0)");
        // Unlike book and the member tables, book_record stores book_id and user_id as TEXT
        // columns.
        db.execSQL("CREATE TABLE book_record(company_id INTEGER DEFAULT 0,book_uuid TEXT DEFAULT '',library_id INTEGER DEFAULT 0,user_id TEXT DEFAULT '',book_name TEXT DEFAULT '',book_rel_path TEXT DEFAULT '',book_id TEXT DEFAULT '')");
        // The member's rebate amounts, rebate records and cash-outs (app.store RebateStore, BuyRecordStore, CashStore).
        db.execSQL("CREATE TABLE rebate_bounds(member_id INTEGER DEFAULT 0,remainder_amount REAL DEFAULT 0,rebate_total REAL DEFAULT 0,cash_total REAL DEFAULT 0,this_month_rebate REAL DEFAULT 0)");
        // Rebate and cash records are stored per member, like rebate_bounds, but nothing in the
        // schema ties their amounts to the totals kept there.
        db.execSQL("CREATE TABLE rebate_record(member_id INTEGER DEFAULT 0,book_id INTEGER DEFAULT 0,book_name TEXT DEFAULT '',book_status INTEGER DEFAULT 0,author TEXT DEFAULT '',cover TEXT DEFAULT '',web_url TEXT DEFAULT '',category_id INTEGER DEFAULT 0,flags INTEGER DEFAULT 0,time INTEGER DEFAULT 0,message TEXT DEFAULT '',amount REAL DEFAULT 0)");
        db.execSQL("CREATE TABLE cash_record(member_id INTEGER DEFAULT 0,time INTEGER DEFAULT 0,amount REAL DEFAULT 0)");
    }

    /**
     * Version 1 is the first schema of this build; the migration scripts' ALTER steps are for
     * databases of earlier builds, which this one never wrote.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
