package com.belvevex.gstcalculator.gst.ca.Utils.fd;

import android.util.Log;

import com.belvevex.gstcalculator.gst.ca.Model.Responsedata;
import com.belvevex.gstcalculator.gst.ca.Model.Selectclient;
import com.belvevex.gstcalculator.gst.ca.Utils.Convert;
import java.awt.Color;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.util.ArrayList;

/**
 * Builds the whole invoice body into an already open iText document as four stacked tables: the
 * firm header, the bill details row, the line-item and tax grid, and the amount-in-words and
 * signature block. Each table is added to the document as soon as it is finished. If a step
 * throws, the failure is passed on to the caller, since the document is then incomplete.
 */
public class PDFGenerate {
    public static void generatePDF(Document document, Responsedata responsedata, Selectclient selectclient, ArrayList<String[]> item, String invoiceNo, String invoiceDate, String notes, String mode, Double quotient, Double discQuan, String subtotal) {
        // Any exception from parsing, null fields or iText is caught at the bottom, logged and
        // thrown on, so the caller knows the PDF is incomplete.
        try {
            //1st Table company details-
            PdfPTable companies = new PdfPTable(1);
            // A single-column table at full width, so each cell below becomes one centred line of
            // the header.
            companies.setWidthPercentage(100);
            // For Company Details
            Font boldParagraphFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 17, Font.NORMAL, Color.BLACK);
            String boldParagraph = "TAX INVOICE";
            Phrase boldParagraphPhrase = new Phrase(boldParagraph, boldParagraphFont);
            PdfPCell boldParagraphcell2 = new PdfPCell(boldParagraphPhrase);
            boldParagraphcell2.setHorizontalAlignment(Element.ALIGN_CENTER);
            boldParagraphcell2.setPaddingBottom(3);
            companies.addCell(boldParagraphcell2);

            // For Firm Name-
            String firmname1 = " " + responsedata.firmname;
            Font boldParagraphFont2 = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 23, Font.NORMAL, Color.BLACK);
            Phrase Fir = new Phrase(firmname1, boldParagraphFont2);
            PdfPCell firmnameP1 = new PdfPCell(Fir);
            firmnameP1.setHorizontalAlignment(Element.ALIGN_CENTER);
            firmnameP1.setBorder(0);
            companies.addCell(firmnameP1);

            //For Firm Address
            String firmaddress = " " + responsedata.address;
            Font boldParagraphFont3 = FontFactory.getFont(FontFactory.HELVETICA, 13, Font.NORMAL, Color.BLACK);
            Phrase firmaddressPhrase = new Phrase(firmaddress, boldParagraphFont3);
            PdfPCell firmaddresscell = new PdfPCell(firmaddressPhrase);
            firmaddresscell.setHorizontalAlignment(Element.ALIGN_CENTER);
            firmaddresscell.setBorder(0);
            firmaddresscell.setPaddingLeft(100);
            firmaddresscell.setPaddingRight(100);
            companies.addCell(firmaddresscell);

            //For Firm GST
            String firmgst = "GSTIN No " + responsedata.gst;
            Font boldParagraphFont4 = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 13, Font.NORMAL, Color.BLACK);
            Phrase firmgstPhrase = new Phrase(firmgst, boldParagraphFont4);
            PdfPCell companygst = new PdfPCell(firmgstPhrase);
            companygst.setHorizontalAlignment(Element.ALIGN_CENTER);
            companygst.setBorder(0);
            companygst.setPaddingBottom(10);
            companies.addCell(companygst);
            document.add(companies);

            //2nd Table Bill Details-
            PdfPTable BillDetails = new PdfPTable(4);
            BillDetails.setWidthPercentage(100);
            BillDetails.setWidths(new float[]{40, 30, 15, 15});


            // Each of the four cells in this row is itself a nested one-column table. The row is
            // complete only after exactly four addCell calls on BillDetails: bill-to, place of
            // supply, invoice number and date.
            PdfPTable BillDetails2 = new PdfPTable(1);
            Font boldParagraphFont5 = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, Color.BLACK);
            Phrase billtoPhrase = new Phrase("Bill to", boldParagraphFont5);
            PdfPCell billtocell = new PdfPCell(billtoPhrase);
            billtocell.setHorizontalAlignment(Element.ALIGN_LEFT);
            billtocell.setBorder(0);
            billtocell.setPaddingLeft(5);
            BillDetails2.addCell(billtocell);
            // This is an empty fixed-height cell that serves as a 15pt vertical spacer between the
            // text lines.
            PdfPCell clientName3 = new PdfPCell();
            clientName3.setColspan(5);
            clientName3.setFixedHeight(15);
            clientName3.setBorder(0);
            BillDetails2.addCell(clientName3);

            String clientname = " " + selectclient.name;
            Font billtonameFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10, Font.NORMAL, Color.BLACK);
            Phrase billtonamePhrase = new Phrase(clientname, billtonameFont);
            PdfPCell billtonamecell = new PdfPCell(billtonamePhrase);
            billtonamecell.setHorizontalAlignment(Element.ALIGN_LEFT);
            billtonamecell.setBorder(0);
            billtonamecell.setPaddingLeft(5);
            BillDetails2.addCell(billtonamecell);


            PdfPCell clientName4 = new PdfPCell();
            clientName4.setColspan(5);
            clientName4.setFixedHeight(15);
            clientName4.setBorder(0);
            BillDetails2.addCell(clientName4);

            String billtoaddresss = " " + selectclient.address;
            Font billtoaddresssFont = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, Color.BLACK);
            Phrase billtoaddressPhrase = new Phrase(billtoaddresss, billtoaddresssFont);
            PdfPCell billtoaddresscell = new PdfPCell(billtoaddressPhrase);
            billtoaddresscell.setHorizontalAlignment(Element.ALIGN_LEFT);
            billtoaddresscell.setBorder(0);
            billtoaddresscell.setPaddingLeft(5);
            BillDetails2.addCell(billtoaddresscell);

            String billtogst = "GSTIN No " + selectclient.gst_num;
            Font billtogstFont = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, Color.BLACK);
            Phrase billtogstoaddressPhrase = new Phrase(billtogst, billtogstFont);
            PdfPCell billtogstcell = new PdfPCell(billtogstoaddressPhrase);
            billtogstcell.setHorizontalAlignment(Element.ALIGN_LEFT);
            billtogstcell.setBorder(0);
            billtogstcell.setPaddingLeft(5);
            BillDetails2.addCell(billtogstcell);

            BillDetails.addCell(BillDetails2);

            //For Place Supply
            PdfPTable PlaceSupply = new PdfPTable(1);
            Font placeparaFont = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, Color.BLACK);
            Phrase placePhrase = new Phrase("Place to Supply", placeparaFont);
            PdfPCell placecell = new PdfPCell(placePhrase);
            placecell.setHorizontalAlignment(Element.ALIGN_LEFT);
            placecell.setBorder(0);
            placecell.setPaddingLeft(5);
            PlaceSupply.addCell(placecell);

            PdfPCell clientName5 = new PdfPCell();
            clientName5.setColspan(5);
            clientName5.setFixedHeight(15);
            clientName5.setBorder(0);
            PlaceSupply.addCell(clientName5);

            // Place of supply shows the client name again. No separate place field is passed in.
            String clientname2 = " " + selectclient.name;
            Font placeparaFont2 = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10, Font.NORMAL, Color.BLACK);
            Phrase placePhrase2 = new Phrase(clientname2, placeparaFont2);
            PdfPCell placecell2 = new PdfPCell(placePhrase2);
            placecell2.setHorizontalAlignment(Element.ALIGN_LEFT);
            placecell2.setBorder(0);
            placecell2.setPaddingLeft(5);
            PlaceSupply.addCell(placecell2);

            PdfPCell clientName6 = new PdfPCell();
            clientName6.setColspan(5);
            clientName6.setFixedHeight(15);
            clientName6.setBorder(0);
            PlaceSupply.addCell(clientName6);

            // The single-space cell keeps this column the same number of lines as the bill-to
            // column beside it.
            String client = " ";
            Font placeparaFont3 = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, Color.BLACK);
            Phrase placePhrase3 = new Phrase(client, placeparaFont3);
            PdfPCell placecell3 = new PdfPCell(placePhrase3);
            placecell3.setHorizontalAlignment(Element.ALIGN_LEFT);
            placecell3.setBorder(0);
            placecell3.setPaddingLeft(5);
            PlaceSupply.addCell(placecell3);

            BillDetails.addCell(PlaceSupply);

            //For Invoice No
            PdfPTable InvoiceNo = new PdfPTable(1);
            InvoiceNo.setWidthPercentage(100);
            Font invphrase = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, Color.BLACK);
            Phrase inivophrase = new Phrase("Invoice No", invphrase);
            PdfPCell remo = new PdfPCell(inivophrase);
            remo.setFixedHeight(45);
            remo.setHorizontalAlignment(Element.ALIGN_CENTER);
            remo.setVerticalAlignment(Element.ALIGN_MIDDLE);
            // A border value of 2 draws only the bottom rule under the "Invoice No" label. A value
            // of 0 on the value cell draws no border.
            remo.setBorder(2);
            InvoiceNo.addCell(remo);

            // Concatenating with "" prints "null" for a null invoice number instead of failing.
            String invvv = "" + invoiceNo;
            Font invphrase4 = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10, Font.NORMAL, Color.BLACK);
            Phrase inivophrase4 = new Phrase(invvv, invphrase4);
            PdfPCell remo4 = new PdfPCell(inivophrase4);
            remo4.setFixedHeight(45);
            remo4.setHorizontalAlignment(Element.ALIGN_CENTER);
            remo4.setVerticalAlignment(Element.ALIGN_MIDDLE);
            remo4.setBorder(0);
            InvoiceNo.addCell(remo4);

            BillDetails.addCell(InvoiceNo);

            PdfPTable Date = new PdfPTable(1);
            Date.setWidthPercentage(100);
            Font invphrase2 = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, Color.BLACK);
            Phrase inivophrase2 = new Phrase("Dated", invphrase2);
            PdfPCell remo2 = new PdfPCell(inivophrase2);
            remo2.setHorizontalAlignment(Element.ALIGN_CENTER);
            remo2.setVerticalAlignment(Element.ALIGN_MIDDLE);
            remo2.setBorder(2);
            remo2.setFixedHeight(45);
            Date.addCell(remo2);

            String daterr = "" + invoiceDate;
            Font invphrase3 = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10, Font.NORMAL, Color.BLACK);
            Phrase inivophrase3 = new Phrase(daterr, invphrase3);
            PdfPCell remo3 = new PdfPCell(inivophrase3);
            remo3.setHorizontalAlignment(Element.ALIGN_CENTER);
            remo3.setVerticalAlignment(Element.ALIGN_MIDDLE);
            // remo5 is the same cell object as remo3, not a copy. Height and border set through
            // either name apply to the single cell added below.
            PdfPCell remo5 = remo3;
            remo5.setFixedHeight(45);
            remo5.setBorder(0);

            Date.addCell(remo5);
            BillDetails.addCell(Date);

            document.add(BillDetails);

            //Table Quantity and Price(Part1)-
            PdfPTable Quantity_Price = new PdfPTable(4);
            Quantity_Price.setWidthPercentage(100);
            Quantity_Price.setWidths(new float[]{40, 30, 15, 15});

            Font quantityFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10, Font.NORMAL, Color.BLACK);
            String quantity = "Description of Services";
            Phrase quantityPhrase = new Phrase(quantity, quantityFont);
            PdfPCell quantityCell = new PdfPCell(quantityPhrase);
            quantityCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            quantityCell.setPaddingLeft(5);
            quantityCell.setPaddingBottom(5);
            Quantity_Price.addCell(quantityCell);

            // An empty header cell sits over the second column. That column stays blank in every
            // item row.
            String quantity0 = "";
            Phrase priceeachPhrase0 = new Phrase(quantity0);
            PdfPCell quantityCell2 = new PdfPCell(priceeachPhrase0);
            quantityCell2.setHorizontalAlignment(Element.ALIGN_LEFT);
            quantityCell2.setPaddingLeft(5);
            Quantity_Price.addCell(quantityCell2);

            Font priceeachFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10, Font.NORMAL, Color.BLACK);
            String priceeach = "SAC Code";
            Phrase priceeachPhrase = new Phrase(priceeach, priceeachFont);
            PdfPCell priceeachCell = new PdfPCell(priceeachPhrase);
            priceeachCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            priceeachCell.setPaddingLeft(5);
            priceeachCell.setPaddingBottom(5);
            Quantity_Price.addCell(priceeachCell);

            Font priceeach2Font = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, Color.BLACK);
            String priceeach2 = "Amount";
            Phrase priceeach2Phrase = new Phrase(priceeach2, priceeach2Font);
            PdfPCell priceeach2Cell = new PdfPCell(priceeach2Phrase);
            priceeach2Cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            priceeach2Cell.setPaddingLeft(5);
            Quantity_Price.addCell(priceeach2Cell);
            // Three blank spacer rows go under the headers. Border 4 draws only a left rule, so
            // the vertical column lines continue through the blank rows. Border 0 on the first
            // cell leaves the outer left edge open.
            for (int i = 0; i < 3; i++) {
                Phrase priceeachPhrase4 = new Phrase(" ");
                PdfPCell priceeachCell4 = new PdfPCell(priceeachPhrase4);
                priceeachCell4.setHorizontalAlignment(Element.ALIGN_LEFT);
                priceeachCell4.setBorder(0);
                priceeachCell4.setPaddingLeft(5);


                Phrase priceeachPhrase5 = new Phrase(" ");
                PdfPCell priceeachCell5 = new PdfPCell(priceeachPhrase5);
                priceeachCell5.setHorizontalAlignment(Element.ALIGN_LEFT);
                priceeachCell5.setBorder(4);
                priceeachCell5.setPaddingLeft(5);


                Phrase priceeachPhrase6 = new Phrase(" ");
                PdfPCell priceeachCell6 = new PdfPCell(priceeachPhrase6);
                priceeachCell6.setHorizontalAlignment(Element.ALIGN_LEFT);
                priceeachCell6.setBorder(4);
                priceeachCell6.setPaddingLeft(5);

                Phrase priceeachPhrase7 = new Phrase(" ");
                PdfPCell priceeachCell7 = new PdfPCell(priceeachPhrase7);
                priceeachCell7.setHorizontalAlignment(Element.ALIGN_CENTER);
                priceeachCell7.setBorder(4);
                priceeachCell7.setPaddingLeft(5);


                Quantity_Price.addCell(priceeachCell4);
                Quantity_Price.addCell(priceeachCell5);
                Quantity_Price.addCell(priceeachCell6);

                Quantity_Price.addCell(priceeachCell7);
            }

            // One row is added per item, four cells each. An empty list adds no rows and the grid
            // goes straight to the trailing spacers.
            for (int i = 0; i < item.size(); i++) {
                String inward = "" + item.get(i)[0];
                Font inwardFont = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.NORMAL, Color.BLACK);
                Phrase inwardPhrase = new Phrase(inward, inwardFont);
                PdfPCell inwardCell = new PdfPCell(inwardPhrase);
                inwardCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                inwardCell.setBorder(0);
                inwardCell.setPaddingLeft(5);
                Quantity_Price.addCell(inwardCell);

                Phrase inwardAmtPhrase = new Phrase(" ");
                PdfPCell inwardAmtCell = new PdfPCell(inwardAmtPhrase);
                inwardAmtCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                inwardAmtCell.setBorder(4);
                inwardAmtCell.setPaddingLeft(5);
                Quantity_Price.addCell(inwardAmtCell);

                // Entry 1 of the item array fills the third column and entry 2 fills the fourth.
                // Both are printed exactly as given, with no formatting.
                String inwardtwo = "" + item.get(i)[1];
                Font inward2Font = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.NORMAL, Color.BLACK);
                Phrase inward2Phrase = new Phrase(inwardtwo, inward2Font);
                PdfPCell inward2Cell = new PdfPCell(inward2Phrase);
                inward2Cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                inward2Cell.setBorder(4);
                inward2Cell.setPaddingLeft(5);
                Quantity_Price.addCell(inward2Cell);

                String inwardtwo3 = "" + item.get(i)[2];
                Font inward2Font3 = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.NORMAL, Color.BLACK);
                Phrase inward2Phrase3 = new Phrase(inwardtwo3, inward2Font3);
                PdfPCell inward2Cell3 = new PdfPCell(inward2Phrase3);
                inward2Cell3.setHorizontalAlignment(Element.ALIGN_CENTER);
                inward2Cell3.setBorder(4);
                inward2Cell3.setPaddingLeft(5);
                Quantity_Price.addCell(inward2Cell3);
            }
            // Two blank rows separate the items from the totals section.
            for (int i = 0; i < 2; i++) {
                Phrase priceeachPhrase4 = new Phrase(" ");
                PdfPCell priceeachCell4 = new PdfPCell(priceeachPhrase4);
                priceeachCell4.setHorizontalAlignment(Element.ALIGN_LEFT);
                priceeachCell4.setBorder(0);
                priceeachCell4.setPaddingLeft(5);


                Phrase priceeachPhrase5 = new Phrase(" ");
                PdfPCell priceeachCell5 = new PdfPCell(priceeachPhrase5);
                priceeachCell5.setHorizontalAlignment(Element.ALIGN_LEFT);
                priceeachCell5.setBorder(4);
                priceeachCell5.setPaddingLeft(5);


                Phrase priceeachPhrase6 = new Phrase(" ");
                PdfPCell priceeachCell6 = new PdfPCell(priceeachPhrase6);
                priceeachCell6.setHorizontalAlignment(Element.ALIGN_LEFT);
                priceeachCell6.setBorder(4);
                priceeachCell6.setPaddingLeft(5);

                Phrase priceeachPhrase7 = new Phrase(" ");
                PdfPCell priceeachCell7 = new PdfPCell(priceeachPhrase7);
                priceeachCell7.setHorizontalAlignment(Element.ALIGN_CENTER);
                priceeachCell7.setBorder(4);
                priceeachCell7.setPaddingLeft(5);


                Quantity_Price.addCell(priceeachCell4);
                Quantity_Price.addCell(priceeachCell5);
                Quantity_Price.addCell(priceeachCell6);

                Quantity_Price.addCell(priceeachCell7);
            }


            Font totfont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12, Font.NORMAL, Color.BLACK);
            Phrase totPhrase = new Phrase("Total", totfont);
            PdfPCell totCell = new PdfPCell(totPhrase);
            totCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            totCell.setPaddingLeft(5);
            totCell.setBorder(4);
            Quantity_Price.addCell(totCell);

            Phrase blank = new Phrase("");
            PdfPCell blankCell = new PdfPCell(blank);
            blankCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            blankCell.setBorder(4);
            blankCell.setPaddingLeft(5);
            Quantity_Price.addCell(blankCell);


            Phrase blank8 = new Phrase("");
            PdfPCell blankCell8 = new PdfPCell(blank8);
            blankCell8.setHorizontalAlignment(Element.ALIGN_LEFT);
            blankCell8.setBorder(4);
            blankCell8.setPaddingLeft(5);
            Quantity_Price.addCell(blankCell8);



            String tot = subtotal.replace("\u20B9 ", "");
            Double subtotalAmount = Double.parseDouble(tot);
            String fds = String.format("%.02f",subtotalAmount);
            Font itemFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12, Font.NORMAL, Color.BLACK);
            Phrase itemPhrase = new Phrase(fds, itemFont);
            PdfPCell itemCell = new PdfPCell(itemPhrase);
            itemCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            itemCell.setBorder(4);
            itemCell.setPaddingLeft(5);
            Quantity_Price.addCell(itemCell);




            // A single spacer row; the loop runs exactly once.
            for (int i = 0; i < 1; i++) {
                Phrase priceeachPhrase4 = new Phrase(" ");
                PdfPCell priceeachCell4 = new PdfPCell(priceeachPhrase4);
                priceeachCell4.setHorizontalAlignment(Element.ALIGN_LEFT);
                priceeachCell4.setBorder(0);
                priceeachCell4.setPaddingLeft(5);


                Phrase priceeachPhrase5 = new Phrase(" ");
                PdfPCell priceeachCell5 = new PdfPCell(priceeachPhrase5);
                priceeachCell5.setHorizontalAlignment(Element.ALIGN_LEFT);
                priceeachCell5.setBorder(4);
                priceeachCell5.setPaddingLeft(5);


                Phrase priceeachPhrase6 = new Phrase(" ");
                PdfPCell priceeachCell6 = new PdfPCell(priceeachPhrase6);
                priceeachCell6.setHorizontalAlignment(Element.ALIGN_LEFT);
                priceeachCell6.setBorder(4);
                priceeachCell6.setPaddingLeft(5);

                Phrase priceeachPhrase7 = new Phrase(" ");
                PdfPCell priceeachCell7 = new PdfPCell(priceeachPhrase7);
                priceeachCell7.setHorizontalAlignment(Element.ALIGN_CENTER);
                priceeachCell7.setBorder(4);
                priceeachCell7.setPaddingLeft(5);


                Quantity_Price.addCell(priceeachCell4);
                Quantity_Price.addCell(priceeachCell5);
                Quantity_Price.addCell(priceeachCell6);

                Quantity_Price.addCell(priceeachCell7);
            }


            Font leassdisc = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.NORMAL, Color.BLACK);
            Phrase leassdiscPhrase = new Phrase("Less Discount", leassdisc);
            PdfPCell leassdiscCell = new PdfPCell(leassdiscPhrase);
            leassdiscCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            leassdiscCell.setBorder(4);
            leassdiscCell.setPaddingLeft(5);
            Quantity_Price.addCell(leassdiscCell);


            Phrase leassdisc66 = new Phrase("");
            PdfPCell leassdisc66666 = new PdfPCell(leassdisc66);
            leassdisc66666.setHorizontalAlignment(Element.ALIGN_LEFT);
            leassdisc66666.setBorder(4);
            leassdisc66666.setPaddingLeft(5);
            Quantity_Price.addCell(leassdisc66666);


            Phrase leassdisc6 = new Phrase("");
            PdfPCell leassdisc6666 = new PdfPCell(leassdisc6);
            leassdisc6666.setHorizontalAlignment(Element.ALIGN_LEFT);
            leassdisc6666.setBorder(4);
            leassdisc6666.setPaddingLeft(5);
            Quantity_Price.addCell(leassdisc6666);


            // The discount is a percentage of the subtotal. For example, 1500 with
            // discQuan 10 gives 1500 * 0.10 = 150.0, shown as "150.00".
            Double discountt = subtotalAmount * (discQuan / 100);

            // The Double is converted through its string form to a Float for formatting, so very
            // large amounts lose precision beyond float range before rounding to two places.
            String fddd = String.format("%.02f",Float.parseFloat(discountt.toString()));
            Font leassdisc7 = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.NORMAL, Color.BLACK);
            Phrase leassdisc77 = new Phrase(fddd, leassdisc7);
            PdfPCell leassdisc7777 = new PdfPCell(leassdisc77);
            leassdisc7777.setHorizontalAlignment(Element.ALIGN_CENTER);
            leassdisc7777.setBorder(4);
            leassdisc7777.setPaddingLeft(5);
            Quantity_Price.addCell(leassdisc7777);


            for (int i = 0; i < 1; i++) {
                Phrase priceeachPhrase4 = new Phrase(" ");
                PdfPCell priceeachCell4 = new PdfPCell(priceeachPhrase4);
                priceeachCell4.setHorizontalAlignment(Element.ALIGN_LEFT);
                priceeachCell4.setBorder(0);
                priceeachCell4.setPaddingLeft(5);


                Phrase priceeachPhrase5 = new Phrase(" ");
                PdfPCell priceeachCell5 = new PdfPCell(priceeachPhrase5);
                priceeachCell5.setHorizontalAlignment(Element.ALIGN_LEFT);
                priceeachCell5.setBorder(4);
                priceeachCell5.setPaddingLeft(5);


                Phrase priceeachPhrase6 = new Phrase(" ");
                PdfPCell priceeachCell6 = new PdfPCell(priceeachPhrase6);
                priceeachCell6.setHorizontalAlignment(Element.ALIGN_LEFT);
                priceeachCell6.setBorder(4);
                priceeachCell6.setPaddingLeft(5);

                Phrase priceeachPhrase7 = new Phrase(" ");
                PdfPCell priceeachCell7 = new PdfPCell(priceeachPhrase7);
                priceeachCell7.setHorizontalAlignment(Element.ALIGN_CENTER);
                priceeachCell7.setBorder(4);
                priceeachCell7.setPaddingLeft(5);


                Quantity_Price.addCell(priceeachCell4);
                Quantity_Price.addCell(priceeachCell5);
                Quantity_Price.addCell(priceeachCell6);

                Quantity_Price.addCell(priceeachCell7);
            }

            // Taxable value is the subtotal minus the discount. For example, 1500 - 150.0 =
            // 1350.0, shown as "1350.00".
            Double taxcount = subtotalAmount - discountt;
            Font taxSacodeFont2 = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12, Font.NORMAL, Color.BLACK);
            String taxSacode = "Taxable Value";
            Phrase taxSacodePhrase = new Phrase(taxSacode, taxSacodeFont2);
            PdfPCell taxSacodeCell = new PdfPCell(taxSacodePhrase);
            taxSacodeCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            taxSacodeCell.setPaddingLeft(5);
            taxSacodeCell.setBorder(4);
            Quantity_Price.addCell(taxSacodeCell);

            Phrase six2 = new Phrase("");
            PdfPCell taxSacodeCell2 = new PdfPCell(six2);
            taxSacodeCell2.setHorizontalAlignment(Element.ALIGN_LEFT);
            taxSacodeCell2.setPaddingLeft(5);
            taxSacodeCell2.setBorder(4);
            Quantity_Price.addCell(taxSacodeCell2);

            Phrase six3 = new Phrase("");
            PdfPCell taxSacodeCell3 = new PdfPCell(six3);
            taxSacodeCell3.setHorizontalAlignment(Element.ALIGN_LEFT);
            taxSacodeCell3.setPaddingLeft(5);
            taxSacodeCell3.setBorder(4);
            Quantity_Price.addCell(taxSacodeCell3);

            String f = String.format("%.02f",Float.parseFloat(taxcount.toString()));
            Phrase six4 = new Phrase(f, FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12, Font.NORMAL, Color.BLACK));
            PdfPCell taxSacodeCell4 = new PdfPCell(six4);
            taxSacodeCell4.setHorizontalAlignment(Element.ALIGN_CENTER);
            taxSacodeCell4.setPaddingLeft(5);
            taxSacodeCell4.setBorder(4);
            Quantity_Price.addCell(taxSacodeCell4);


            for (int i = 0; i < 1; i++) {
                Phrase priceeachPhrase4 = new Phrase(" ");
                PdfPCell priceeachCell4 = new PdfPCell(priceeachPhrase4);
                priceeachCell4.setHorizontalAlignment(Element.ALIGN_LEFT);
                priceeachCell4.setBorder(0);
                priceeachCell4.setPaddingLeft(5);


                Phrase priceeachPhrase5 = new Phrase(" ");
                PdfPCell priceeachCell5 = new PdfPCell(priceeachPhrase5);
                priceeachCell5.setHorizontalAlignment(Element.ALIGN_LEFT);
                priceeachCell5.setBorder(4);
                priceeachCell5.setPaddingLeft(5);


                Phrase priceeachPhrase6 = new Phrase(" ");
                PdfPCell priceeachCell6 = new PdfPCell(priceeachPhrase6);
                priceeachCell6.setHorizontalAlignment(Element.ALIGN_LEFT);
                priceeachCell6.setBorder(4);
                priceeachCell6.setPaddingLeft(5);

                Phrase priceeachPhrase7 = new Phrase(" ");
                PdfPCell priceeachCell7 = new PdfPCell(priceeachPhrase7);
                priceeachCell7.setHorizontalAlignment(Element.ALIGN_CENTER);
                priceeachCell7.setBorder(4);
                priceeachCell7.setPaddingLeft(5);


                Quantity_Price.addCell(priceeachCell4);
                Quantity_Price.addCell(priceeachCell5);
                Quantity_Price.addCell(priceeachCell6);

                Quantity_Price.addCell(priceeachCell7);
            }

            // This stays 0.0 when mode matches neither branch. In that case no tax rows are added
            // and the grand total below is forced to 0.0.
            Double totaltaxamount = 0.0;
            // The string comparison is exact and case-sensitive. A null mode throws here and is
            // caught at the bottom.
            if (mode.equals("CGST/SGST")) {
                // CGST and SGST each get their own row at the same rate. quotient is the per-half
                // rate, so both rows show the same amount.
                for (int i = 0; i < 2; i++) {
                    String abcd_efg;
                    if (i == 0) {
                        // Double.toString keeps the decimal, so a rate of 9 prints as "ADD CGST
                        // 9.0%".
                        abcd_efg = "ADD CGST " + quotient.toString() + "%";
                    } else {
                        abcd_efg = "ADD SGST " + quotient.toString() + "%";
                    }
                    Font taxFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12, Font.NORMAL, Color.BLACK);
                    String taxqut = abcd_efg;
                    Phrase taxPhrase = new Phrase(taxqut, taxFont);
                    PdfPCell taxCell = new PdfPCell(taxPhrase);
                    taxCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                    taxCell.setBorder(4);
                    taxCell.setPaddingLeft(5);
                    Quantity_Price.addCell(taxCell);

                    Phrase ss = new Phrase("");
                    PdfPCell ssCell = new PdfPCell(ss);
                    ssCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                    ssCell.setBorder(4);
                    ssCell.setPaddingLeft(5);
                    Quantity_Price.addCell(ssCell);

                    String ssq = quotient.toString() + "%";
                    Font taxFont4 = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12, Font.NORMAL, Color.BLACK);
                    String ssq2 = ssq;
                    Phrase ssq2Phrase = new Phrase(ssq2, taxFont4);
                    PdfPCell ssq2Cell = new PdfPCell(ssq2Phrase);
                    ssq2Cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    ssq2Cell.setBorder(4);
                    ssq2Cell.setPaddingLeft(5);
                    Quantity_Price.addCell(ssq2Cell);

                    //COUNTING TAX AMOUNT

                    totaltaxamount = taxcount * (quotient / 100);
                    String us = "" + String.format("%.02f",Float.parseFloat(totaltaxamount.toString()));
                    Font ud = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.NORMAL, Color.BLACK);
                    Phrase du = new Phrase(us, ud);
                    PdfPCell id = new PdfPCell(du);
                    id.setHorizontalAlignment(Element.ALIGN_CENTER);
                    id.setBorder(4);
                    id.setPaddingLeft(5);
                    Quantity_Price.addCell(id);

                }
            } else if (mode.equals("IGST")) {
                String abcd_efg;
                abcd_efg = "ADD IGST " + quotient.toString() + "%";
                Font taxFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12, Font.NORMAL, Color.BLACK);
                String taxqut = abcd_efg;
                Phrase taxPhrase = new Phrase(taxqut, taxFont);
                PdfPCell taxCell = new PdfPCell(taxPhrase);
                taxCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                taxCell.setBorder(4);
                taxCell.setPaddingLeft(5);
                Quantity_Price.addCell(taxCell);

                Phrase ss = new Phrase("");
                PdfPCell ssCell = new PdfPCell(ss);
                ssCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                ssCell.setBorder(4);
                ssCell.setPaddingLeft(5);
                Quantity_Price.addCell(ssCell);

                String ssq = quotient.toString() + "%";
                Font taxFont4 = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12, Font.NORMAL, Color.BLACK);
                String ssq2 = ssq;
                Phrase ssq2Phrase = new Phrase(ssq2, taxFont4);
                PdfPCell ssq2Cell = new PdfPCell(ssq2Phrase);
                ssq2Cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                ssq2Cell.setBorder(4);
                ssq2Cell.setPaddingLeft(5);
                Quantity_Price.addCell(ssq2Cell);

                //COUNTING TAX AMOUNT

                totaltaxamount = taxcount * (quotient / 100);
                String us = "" + String.format("%.02f",Float.parseFloat(totaltaxamount.toString()));
                Font ud = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.NORMAL, Color.BLACK);
                Phrase du = new Phrase(us, ud);
                PdfPCell id = new PdfPCell(du);
                id.setHorizontalAlignment(Element.ALIGN_CENTER);
                id.setBorder(4);
                id.setPaddingLeft(5);
                Quantity_Price.addCell(id);
            }
            // Blank filler rows keep the grid a roughly constant height. With more than two items
            // the count is 9 minus the number of items, plus one. With 0 to 2 items it is 9 plus
            // one. It never goes below zero. Worked counts: 1 item gives 10 rows, 5 items give 5,
            // 9 items give 1, and 12 items give 0.
            int head3 = 9;
            int ayyb = 0;
            if (item.size() > 2) {
                ayyb = head3 - item.size();
            } else {
                ayyb = 9;
            }
            if (ayyb < 0) {
                ayyb = 0;
            } else {
                ayyb++;
            }

            // Each filler row adds four cells, so the grid stays column-aligned.
            for (int i = 0; i < ayyb; i++) {
                Phrase priceeachPhrase4 = new Phrase(" ");
                PdfPCell priceeachCell4 = new PdfPCell(priceeachPhrase4);
                priceeachCell4.setHorizontalAlignment(Element.ALIGN_LEFT);
                priceeachCell4.setBorder(0);
                priceeachCell4.setPaddingLeft(5);


                Phrase priceeachPhrase5 = new Phrase(" ");
                PdfPCell priceeachCell5 = new PdfPCell(priceeachPhrase5);
                priceeachCell5.setHorizontalAlignment(Element.ALIGN_LEFT);
                priceeachCell5.setBorder(4);
                priceeachCell5.setPaddingLeft(5);


                Phrase priceeachPhrase6 = new Phrase(" ");
                PdfPCell priceeachCell6 = new PdfPCell(priceeachPhrase6);
                priceeachCell6.setHorizontalAlignment(Element.ALIGN_LEFT);
                priceeachCell6.setBorder(4);
                priceeachCell6.setPaddingLeft(5);

                Phrase priceeachPhrase7 = new Phrase(" ");
                PdfPCell priceeachCell7 = new PdfPCell(priceeachPhrase7);
                priceeachCell7.setHorizontalAlignment(Element.ALIGN_CENTER);
                priceeachCell7.setBorder(4);
                priceeachCell7.setPaddingLeft(5);


                Quantity_Price.addCell(priceeachCell4);
                Quantity_Price.addCell(priceeachCell5);
                Quantity_Price.addCell(priceeachCell6);

                Quantity_Price.addCell(priceeachCell7);
            }

            // The final "Total" row uses default full borders, unlike the left-only borders above,
            // which closes the grid with a box.
            Font priceeachFont7 = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, Color.BLACK);
            String priceeach7 = "Total";
            Phrase priceeachPhrase3 = new Phrase(priceeach7, priceeachFont7);
            PdfPCell priceeachCell3 = new PdfPCell(priceeachPhrase3);
            priceeachCell3.setHorizontalAlignment(Element.ALIGN_LEFT);
            priceeachCell3.setPaddingLeft(5);
            Quantity_Price.addCell(priceeachCell3);

            Phrase totalBlankPhrase = new Phrase("");
            PdfPCell sss6 = new PdfPCell(totalBlankPhrase);
            sss6.setHorizontalAlignment(Element.ALIGN_LEFT);
            sss6.setPaddingLeft(5);
            Quantity_Price.addCell(sss6);

            Phrase tyt = new Phrase("");
            PdfPCell typf = new PdfPCell(tyt);
            typf.setHorizontalAlignment(Element.ALIGN_LEFT);
            typf.setPaddingLeft(5);
            Quantity_Price.addCell(typf);
            Double totta;
            // For CGST/SGST the per-half tax is added twice. For example, 1350.0 + 121.5 + 121.5 =
            // 1593.0. For IGST it is added once: 1350.0 + 243.0 = 1593.0. Any other mode gives
            // 0.0.
            if (mode.equals("CGST/SGST")) {
                totta = taxcount + totaltaxamount + totaltaxamount;
            } else if (mode.equals("IGST")) {
                totta = taxcount + totaltaxamount;
            } else {
                totta=0.0;
            }

            // The grand total goes through Float before two-decimal formatting, the same as the
            // other amounts. 1593.0 prints as "1593.00".
            String ss = totta.toString();
            Float rrrr = Float.valueOf(ss);
            String ffffff = String.format("%.02f",rrrr);
            Font priceeachFont8 = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12, Font.NORMAL, Color.BLACK);
            String priceeach8 = ffffff;
            Phrase priceeachPhrase8 = new Phrase(priceeach8, priceeachFont8);
            PdfPCell priceeachCell8 = new PdfPCell(priceeachPhrase8);
            priceeachCell8.setHorizontalAlignment(Element.ALIGN_CENTER);
            priceeachCell8.setPaddingLeft(5);
            Quantity_Price.addCell(priceeachCell8);

            document.add(Quantity_Price);



            // table Signature

            PdfPTable signTable = new PdfPTable(3);
            signTable.setWidthPercentage(100);
            signTable.setWidths(new float[] { 40,30,30});
            // The last row is stretched down to the bottom of the page, so the footer fills the
            // rest of the sheet.
            signTable.setExtendLastRow(true);



            PdfPTable signTable124 = new PdfPTable(1);
            signTable124.setWidthPercentage(100);
            Font rows4 = FontFactory.getFont(FontFactory.HELVETICA, 8, Font.NORMAL, Color.BLACK);
            Phrase rowsm4 = new Phrase("Amount Chargeable (in words)", rows4);
            PdfPCell rowsmCell4 = new PdfPCell(rowsm4);
            rowsmCell4.setHorizontalAlignment(Element.ALIGN_LEFT);
            rowsmCell4.setPaddingLeft(5);
            rowsmCell4.setBorder(0);
            signTable124.addCell(rowsmCell4);

            // Amounts below 1000 go through the under-a-thousand conversion on intValue. Larger
            // ones go through convert on longValue. Both drop the fractional part, so 1593.75 is
            // worded as 1593.
            Convert index = new Convert();
            String value ="";
            if (totta < 1000) {
                value = "Rupees " +index.convertLessThanOneThousand(totta.intValue());
            } else {
                value = "Rupees " +index.convert(totta.longValue());
            }

            Font rows24 = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 9, Font.NORMAL, Color.BLACK);
            Phrase rowsm24 = new Phrase(value, rows24);
            PdfPCell rowsmCell24 = new PdfPCell(rowsm24);
            rowsmCell24.setHorizontalAlignment(Element.ALIGN_LEFT);
            rowsmCell24.setPaddingLeft(5);
            rowsmCell24.setBorder(0);
            signTable124.addCell(rowsmCell24);

            String value34 = "Company's PAN: "+responsedata.pan;
            Font rows2747 = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 9, Font.NORMAL, Color.BLACK);
            Phrase rowsm2747 = new Phrase(value34, rows2747);
            PdfPCell rowsmCell2747 = new PdfPCell(rowsm2747);
            rowsmCell2747.setHorizontalAlignment(Element.ALIGN_LEFT);
            rowsmCell2747.setPaddingLeft(5);
            rowsmCell2747.setBorder(0);
            signTable124.addCell(rowsmCell2747);
            // Two single-space bold rows act as vertical spacing before the notes line.
            Font rowssfideows24 = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 11, Font.NORMAL, Color.BLACK);
            String rsgshre23 = " ";
            Phrase rowsm242323 = new Phrase(rsgshre23, rowssfideows24);
            PdfPCell rowsmCell2424342 = new PdfPCell(rowsm242323);
            rowsmCell2424342.setHorizontalAlignment(Element.ALIGN_LEFT);
            rowsmCell2424342.setPaddingLeft(5);
            rowsmCell2424342.setBorder(0);
            signTable124.addCell(rowsmCell2424342);
            Font rowssfideows24rdgs = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 11, Font.NORMAL, Color.BLACK);
            String rsgshrs = " ";
            Phrase rowsm242rsgsg = new Phrase(rsgshrs, rowssfideows24rdgs);
            PdfPCell rowsmCell24rsgsh = new PdfPCell(rowsm242rsgsg);
            rowsmCell24rsgsh.setHorizontalAlignment(Element.ALIGN_LEFT);
            rowsmCell24rsgsh.setPaddingLeft(5);
            rowsmCell24rsgsh.setBorder(0);
            signTable124.addCell(rowsmCell24rsgsh);


            // A null notes value prints as "Notes- null".
            String ryl = "Notes- " + notes;
            Font ytlf = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 9, Font.NORMAL, Color.BLACK);
            Phrase rowsfcs = new Phrase(ryl, ytlf);
            PdfPCell rowsfcd8d = new PdfPCell(rowsfcs);
            rowsfcd8d.setHorizontalAlignment(Element.ALIGN_LEFT);
            rowsfcd8d.setPaddingLeft(5);
            rowsfcd8d.setBorder(0);
            signTable124.addCell(rowsfcd8d);


            // The middle column holds one empty cell, so it adds width but no content.
            PdfPTable signTable1id = new PdfPTable(1);
            signTable1id.setWidthPercentage(100);

            Font rows = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.NORMAL, Color.BLACK);
            Phrase rowsm = new Phrase("", rows);
            PdfPCell rowsmCell = new PdfPCell(rowsm);
            rowsmCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            rowsmCell.setPaddingLeft(5);
            rowsmCell.setBorder(0);
            signTable1id.addCell(rowsmCell);

            PdfPTable signTable12 = new PdfPTable(1);
            signTable12.setWidthPercentage(100);
            Font rows2 = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.NORMAL, Color.BLACK);
            Phrase rowsm2 = new Phrase(" ", rows2);
            PdfPCell rowsmCell2 = new PdfPCell(rowsm2);
            rowsmCell2.setHorizontalAlignment(Element.ALIGN_LEFT);
            rowsmCell2.setPaddingLeft(5);
            rowsmCell2.setBorder(0);
            signTable12.addCell(rowsmCell2);

            String abcsd = " " + responsedata.firmname;
            Font rows24r = FontFactory.getFont(FontFactory.HELVETICA, 9, Font.NORMAL, Color.BLACK);
            Phrase rowsm24r = new Phrase(abcsd, rows24r);
            PdfPCell rowsmCell24r = new PdfPCell(rowsm24r);
            rowsmCell24r.setHorizontalAlignment(Element.ALIGN_CENTER);
            rowsmCell24r.setPaddingLeft(5);
            rowsmCell24r.setBorder(0);
            signTable12.addCell(rowsmCell24r);

            String acd = "Authorised Signatory";
            Font aced = FontFactory.getFont(FontFactory.HELVETICA, 7, Font.NORMAL, Color.BLACK);
            Phrase actes = new Phrase(acd, aced);
            PdfPCell cssd = new PdfPCell(actes);
            cssd.setHorizontalAlignment(Element.ALIGN_CENTER);
            cssd.setPaddingLeft(5);
            cssd.setBorder(0);
            signTable12.addCell(cssd);


            // Add the three column tables to signTable.
            signTable.addCell(signTable124);
            signTable.addCell(signTable1id);
            signTable.addCell(signTable12);

            document.add(signTable);
        } catch (Exception e) {
            // Only the message is logged, with no stack trace. The document keeps whatever tables
            // were added before the failure, so the caller must not offer it as the invoice.
            Log.d("TAG", "generatePDF: "+e.getMessage());
            throw new RuntimeException(e);
        }
    }

}
