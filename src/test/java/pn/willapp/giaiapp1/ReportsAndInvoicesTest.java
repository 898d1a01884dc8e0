/*
 * Robolectric tests for the report list and its item detail, the invoice query with its date-range
 * rules, the invoice PDF download, and the download broadcast receiver. Most tests log in first.
 * Lists are read only after rows has waited for both the adapter and the layout, and dates are set
 * through the real DatePickerDialog by pickDate. In the download test, the test itself does the
 * DownloadManager's part: it takes the recorded request, writes the file and marks it successful,
 * after which the detail screen must show the file.
 */
package pn.willapp.giaiapp1;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;

import pn.willapp.giaiapp1.main.activity.DetailedActivity;
import pn.willapp.giaiapp1.main.activity.InvoiceDetailActivity;
import pn.willapp.giaiapp1.main.activity.InvoiceQueryActivity;
import pn.willapp.giaiapp1.main.activity.ReportActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportsAndInvoicesTest extends AppTest {

    private static ListView rows(android.app.Activity activity, int id, int count) {
        ListView list = (ListView) activity.findViewById(id);
        // the rows on screen are laid out once the adapter has them all
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && (count == 0 || list.getChildCount() > 0));
        return list;
    }

    /** Picks the date in the date dialog the activity shows and confirms it. */
    private static void pickDate(LocalDate date) {
        // Idles first so the click that opens the dialog has run and getLatestDialog returns that
        // dialog.
        idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0 while LocalDate months count from 1: March has
        // getMonthValue 3 and is passed as 2.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles after confirming so the dialog listener's work has run before the caller checks
        // it.
        idle();
    }

    // The last 90 days by default, also when they come while stopped; a later start narrows; all lists every report; items and reference
    @Test
    public void reportsByDateWithTheirItems() throws Exception {
        login(account("C0001"));
        ActivityController<ReportActivity> controller = Robolectric.buildActivity(ReportActivity.class);
        // setup, pause and stop run inside heldBack, and answered is called only after stop, so
        // the restarted activity must show the results.
        heldBack(() -> controller.setup().pause().stop());
        answered();
        ReportActivity reports = controller.start().resume().get();
        // The default range runs from 90 days back to today.
        assertEquals(LocalDate.now().minusDays(90).toString(), text(reports, R.id.begandate));
        assertEquals(LocalDate.now().toString(), text(reports, R.id.enddate));
        ListView female = rows(reports, R.id.female_list, 2);
        assertEquals(2, female.getChildCount());
        ListView male = rows(reports, R.id.male_list, 1);
        assertEquals(View.GONE, reports.findViewById(R.id.empty_mask).getVisibility());
        View row = female.getChildAt(0);
        assertEquals(LocalDate.now().minusDays(5).toString(), text(row, R.id.sendDate));
        assertEquals("血清", text(row, R.id.sampleName));
        assertEquals("性激素六项", text(row, R.id.feReportName));
        assertEquals("精液常规", text(male.getChildAt(0), R.id.maReportName));

        // Moving the start to 20 days back drops one female report and keeps the single male one.
        click(reports, R.id.begandate);
        pickDate(LocalDate.now().minusDays(20));
        rows(reports, R.id.female_list, 1);
        rows(reports, R.id.male_list, 1);
        // bind_btn lifts the range, giving 3 female and 2 male reports, more than the 90-day
        // default returned.
        click(reports, R.id.bind_btn);
        female = rows(reports, R.id.female_list, 3);
        rows(reports, R.id.male_list, 2);

        female.performItemClick(female.getChildAt(0), 0, 0);
        DetailedActivity detailed = next(DetailedActivity.class);
        ListView items = rows(detailed, R.id.report_list, 3);
        assertEquals("促卵泡生成素", text(items.getChildAt(0), R.id.itemName));
        assertEquals("6.8 IU/L", text(items.getChildAt(0), R.id.itemValue));
        items.getChildAt(0).findViewById(R.id.lldetailed).performClick();
        AlertDialog reference = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("3.5-12.5 IU/L", shadowOf(reference).getMessage().toString());
        // A second DetailedActivity with the same intent is built offline, so its item load must
        // fail and report the failure by toast.
        offline(() -> Robolectric.buildActivity(DetailedActivity.class, detailed.getIntent()).setup());
        waitUntil(() -> "网络异常，请稍后重试".equals(toast()));

        login(account(null));
        // After login(account(null)), a new report screen gets empty lists: both sections are
        // hidden and the empty mask is shown.
        ReportActivity none = Robolectric.buildActivity(ReportActivity.class).setup().get();
        answered();
        rows(none, R.id.female_list, 0);
        assertEquals(View.GONE, none.findViewById(R.id.llFeReport).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.llMaReport).getVisibility());
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty_mask).getVisibility());
    }

    // The last year's settlements; a range out of order is refused and kept; a changed range queries again
    @Test
    public void invoicesByDateRange() throws Exception {
        login(account("C0001"));
        InvoiceQueryActivity invoices = Robolectric.buildActivity(InvoiceQueryActivity.class).setup().get();
        // The start date defaults to one year back.
        assertEquals(LocalDate.now().minusYears(1).toString(), text(invoices, R.id.start_date));
        ListView list = rows(invoices, R.id.fp_list, 3);
        View row = list.getChildAt(0);
        assertEquals("J011", text(row, R.id.textview_Jsxh));
        assertEquals("王芳", text(row, R.id.textview_PatientName));
        assertEquals("FP011", text(row, R.id.textview_Fph));
        assertEquals(LocalDate.now().minusDays(5).toString(), text(row, R.id.textview_JsDate));
        assertEquals("128.5", text(row, R.id.textview_TotalMoney));
        assertEquals("医保", text(list.getChildAt(1), R.id.textview_BxlxName));

        click(invoices, R.id.end_date_btn);
        // Moving the end to 30 days back leaves 2 of the 3 settlements.
        pickDate(LocalDate.now().minusDays(30));
        rows(invoices, R.id.fp_list, 2);
        click(invoices, R.id.start_date_btn);
        // A start 10 days back is later than the end 30 days back, so it is refused with a toast
        // and the start keeps its one-year value.
        pickDate(LocalDate.now().minusDays(10));
        assertEquals("开始时间不可晚于结束时间", toast());
        assertEquals(LocalDate.now().minusYears(1).toString(), text(invoices, R.id.start_date));
        click(invoices, R.id.end_date_btn);
        // An end 400 days back is earlier than the start, about 365 days back, so it is refused
        // and the end stays at 30 days back.
        pickDate(LocalDate.now().minusDays(400));
        assertEquals("结束时间不可早于开始时间", toast());
        assertEquals(LocalDate.now().minusDays(30).toString(), text(invoices, R.id.end_date));
        click(invoices, R.id.start_date_btn);
        // A start 100 days back is accepted, and the range from 100 to 30 days back yields only
        // J012.
        pickDate(LocalDate.now().minusDays(100));
        assertEquals("J012", text(rows(invoices, R.id.fp_list, 1).getChildAt(0), R.id.textview_Jsxh));
        // Only the date change that triggers a new query runs offline, so that query must fail
        // with the network toast.
        offline(() -> {
            click(invoices, R.id.start_date_btn);
            pickDate(LocalDate.now().minusDays(200));
        });
        waitUntil(() -> "网络异常，请稍后重试".equals(toast()));
    }

    // A row's invoice is downloaded through the DownloadManager, shown in PDFView, and its place told
    @Test
    public void invoiceIsDownloadedAndShown() throws Exception {
        login(account("C0001"));
        InvoiceQueryActivity invoices = Robolectric.buildActivity(InvoiceQueryActivity.class).setup().get();
        rows(invoices, R.id.fp_list, 3).getChildAt(0).performClick();
        InvoiceDetailActivity detail = next(InvoiceDetailActivity.class);

        // the DownloadManager's part: fetch the requested file to its destination, then succeed
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        // The wait is for the detail screen to enqueue its download request with the manager.
        waitUntil(() -> downloads.getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertTrue(request.getUri().toString().endsWith("/J011.pdf"));
        // The destination is a file URI. Its parent directories are created here because nothing
        // else in this test writes the file.
        File file = new File(request.getDestination().getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The copied bytes must begin with the PDF header.
        assertTrue(new String(Files.readAllBytes(file.toPath())).startsWith("%PDF"));
        // Marking the request successful is what the detail screen waits for before showing the
        // file.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // The pdfView text must read "J011.pdf", the file name of the downloaded invoice.
        waitUntil(() -> text(detail, R.id.pdfView).equals("J011.pdf"));
        click(detail, R.id.download);
        assertTrue(toast().startsWith("已为您下载到手机："));
        assertTrue(toast().endsWith("J011.pdf"));

        // a download removed from the notification, and an invoice the server doesn't have, end the wait
        rows(invoices, R.id.fp_list, 3).getChildAt(1).performClick();
        next(InvoiceDetailActivity.class);
        waitUntil(() -> downloads.getRequestCount() == 2);
        // Removing download id 1 must end the wait, which shows as the latest dialog no longer
        // showing.
        manager.remove(1);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // An intent naming J999 opens the detail directly, and the not-found toast must arrive
        // with the dialog already closed.
        Robolectric.buildActivity(InvoiceDetailActivity.class, new Intent().putExtra("JSXH", "J999")).setup();
        waitUntil(() -> "发票不存在".equals(toast()) && !ShadowDialog.getLatestDialog().isShowing());
    }

    // The receiver gets the download-complete and notification-click broadcasts
    @Test
    public void downloadEventsReachTheReceiver() {
        Context app = RuntimeEnvironment.getApplication();
        // The download-complete broadcast carries a single id, while the notification-click
        // broadcast carries an array of ids. The printed output is expected to show the array in
        // bracketed form.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 4711L));
        idle();
        assertTrue(console().contains("id: 4711"));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                .putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[]{4712L}));
        idle();
        assertTrue(console().contains("ids: [4712]"));
    }
}
