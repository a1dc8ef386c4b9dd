/*
 * Turns one invoice's inputs into PDF tables written straight into a caller-supplied OpenPDF
 * Document through the single static generatePDF method. Firm fields from Responsedata fill the
 * header, the PAN line and the signatory name, and Selectclient fields fill the bill-to columns.
 * Each String[] in the item list supplies a description, a SAC code and an amount, all printed as
 * given. The money rows come from one chain: the subtotal string is parsed, the discount and
 * taxable value follow from it, the mode string picks the tax rows, and the grand total is printed
 * and then spelled out through Convert. The caller must open the Document before the call and
 * close it afterwards, since this code only adds to it.
 */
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
import com.lowagie.text.Rectangle;

import java.util.ArrayList;

/**
 * Builds the whole invoice body into an already open OpenPDF document as four stacked tables: the
 * firm header, the bill details row, the line-item and tax grid, and the amount-in-words and
 * signature block. Each table is added to the document as soon as it is finished. If a step
 * throws, the failure is passed on to the caller, since the document is then incomplete.
 */
public class PDFGenerate {
    /**
     * Each item array is read at indexes 0, 1 and 2, so a shorter array throws
     * ArrayIndexOutOfBoundsException. The item amounts are only printed and never added up, so the
     * subtotal argument alone feeds the totals. taxRate and discountRate are percentages, for
     * example 9.0 and 10.0. mode must be exactly "CGST/SGST" or "IGST"; any other text gives no
     * tax rows and a grand total of 0.0. A null mode, subtotal or discountRate throws inside the
     * try block.
     */
    public static void generatePDF(Document document, Responsedata responsedata, Selectclient selectclient, ArrayList<String[]> item, String invoiceNo, String invoiceDate, String notes, String mode, Double taxRate, Double discountRate, String subtotal) {
        // Any exception from parsing, null fields or OpenPDF is caught at the bottom, logged and
        // thrown on, so the caller knows the PDF is incomplete.
        try {
            //1st Table company details-
            PdfPTable companies = new PdfPTable(1);
            // A width percentage of 100 makes the table span the full width between the page
            // margins. Each of the four tables added to the document uses it, so their outer edges
            // line up.
            companies.setWidthPercentage(100);
            // For Company Details
            Font boldParagraphFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 17, Font.NORMAL, Color.BLACK);
            String boldParagraph = "TAX INVOICE";
            Phrase boldParagraphPhrase = new Phrase(boldParagraph, boldParagraphFont);
            // Unlike the other header cells, this one keeps the default cell border, so the title
            // sits in a box above the borderless firm lines.
            PdfPCell boldParagraphcell2 = new PdfPCell(boldParagraphPhrase);
            boldParagraphcell2.setHorizontalAlignment(Element.ALIGN_CENTER);
            boldParagraphcell2.setPaddingBottom(3);
            companies.addCell(boldParagraphcell2);

            // For Firm Name-
            String firmname1 = " " + responsedata.firmname;
            Font boldParagraphFont2 = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 23, Font.NORMAL, Color.BLACK);
            Phrase firmnamePhrase = new Phrase(firmname1, boldParagraphFont2);
            PdfPCell firmnameP1 = new PdfPCell(firmnamePhrase);
            firmnameP1.setHorizontalAlignment(Element.ALIGN_CENTER);
            firmnameP1.setBorder(Rectangle.NO_BORDER);
            companies.addCell(firmnameP1);

            //For Firm Address
            String firmaddress = " " + responsedata.address;
            Font addressFont = FontFactory.getFont(FontFactory.HELVETICA, 13, Font.NORMAL, Color.BLACK);
            Phrase firmaddressPhrase = new Phrase(firmaddress, addressFont);
            PdfPCell firmaddresscell = new PdfPCell(firmaddressPhrase);
            firmaddresscell.setHorizontalAlignment(Element.ALIGN_CENTER);
            firmaddresscell.setBorder(Rectangle.NO_BORDER);
            // Padding of 100 points on each side narrows the text area, so a long address wraps
            // into a centred block instead of running from edge to edge.
            firmaddresscell.setPaddingLeft(100);
            firmaddresscell.setPaddingRight(100);
            companies.addCell(firmaddresscell);

            //For Firm GST
            String firmgst = "GSTIN No " + responsedata.gst;
            Font boldParagraphFont4 = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 13, Font.NORMAL, Color.BLACK);
            Phrase firmgstPhrase = new Phrase(firmgst, boldParagraphFont4);
            PdfPCell companygst = new PdfPCell(firmgstPhrase);
            companygst.setHorizontalAlignment(Element.ALIGN_CENTER);
            companygst.setBorder(Rectangle.NO_BORDER);
            // The extra bottom padding leaves a gap between the GSTIN line and the lower edge of
            // the header table.
            companygst.setPaddingBottom(10);
            companies.addCell(companygst);
            document.add(companies);

            //2nd Table Bill Details-
            PdfPTable BillDetails = new PdfPTable(4);
            BillDetails.setWidthPercentage(100);
            // Relative widths 40:30:15:15 give the four columns 40%, 30%, 15% and 15% of the row.
            // The line-item grid below uses the same widths, so its column rules fall under the
            // edges of these columns. Change both together.
            BillDetails.setWidths(new float[]{40, 30, 15, 15});


            // Each of the four columns is its own one-column table added as a single cell. Its
            // rows stack inside that cell without changing the row heights of the other columns,
            // and the outer row takes the height of the tallest column.
            PdfPTable BillDetails2 = new PdfPTable(1);
            Font billtoFont = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, Color.BLACK);
            Phrase billtoPhrase = new Phrase("Bill to", billtoFont);
            PdfPCell billtocell = new PdfPCell(billtoPhrase);
            billtocell.setHorizontalAlignment(Element.ALIGN_LEFT);
            billtocell.setBorder(Rectangle.NO_BORDER);
            billtocell.setPaddingLeft(5);
            BillDetails2.addCell(billtocell);
            // Blank borderless cells with a fixed height of 15 points act as vertical gaps between
            // the text lines of the column.
            PdfPCell billtoSpacer = new PdfPCell();
            billtoSpacer.setColspan(5);
            billtoSpacer.setFixedHeight(15);
            billtoSpacer.setBorder(Rectangle.NO_BORDER);
            BillDetails2.addCell(billtoSpacer);

            // The client name is bold and the address and GSTIN lines below it are regular, all at
            // 10 points and indented 5 points from the column's left edge.
            String clientname = " " + selectclient.name;
            Font billtonameFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10, Font.NORMAL, Color.BLACK);
            Phrase billtonamePhrase = new Phrase(clientname, billtonameFont);
            PdfPCell billtonamecell = new PdfPCell(billtonamePhrase);
            billtonamecell.setHorizontalAlignment(Element.ALIGN_LEFT);
            billtonamecell.setBorder(Rectangle.NO_BORDER);
            billtonamecell.setPaddingLeft(5);
            BillDetails2.addCell(billtonamecell);


            PdfPCell billtoSpacer2 = new PdfPCell();
            billtoSpacer2.setColspan(5);
            billtoSpacer2.setFixedHeight(15);
            billtoSpacer2.setBorder(Rectangle.NO_BORDER);
            BillDetails2.addCell(billtoSpacer2);

            String billtoaddresss = " " + selectclient.address;
            Font billtoaddresssFont = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, Color.BLACK);
            Phrase billtoaddressPhrase = new Phrase(billtoaddresss, billtoaddresssFont);
            PdfPCell billtoaddresscell = new PdfPCell(billtoaddressPhrase);
            billtoaddresscell.setHorizontalAlignment(Element.ALIGN_LEFT);
            billtoaddresscell.setBorder(Rectangle.NO_BORDER);
            billtoaddresscell.setPaddingLeft(5);
            BillDetails2.addCell(billtoaddresscell);

            // The GSTIN row follows the address directly, with no spacer between them, unlike the
            // gaps above and below the name.
            String billtogst = "GSTIN No " + selectclient.gst_num;
            Font billtogstFont = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, Color.BLACK);
            Phrase billtogstoaddressPhrase = new Phrase(billtogst, billtogstFont);
            PdfPCell billtogstcell = new PdfPCell(billtogstoaddressPhrase);
            billtogstcell.setHorizontalAlignment(Element.ALIGN_LEFT);
            billtogstcell.setBorder(Rectangle.NO_BORDER);
            billtogstcell.setPaddingLeft(5);
            BillDetails2.addCell(billtogstcell);

            // Adding a PdfPTable as a cell uses the outer table's default cell settings, whose
            // border is a full box, so that border outlines the Bill to column.
            BillDetails.addCell(BillDetails2);

            //For Place Supply
            PdfPTable PlaceSupply = new PdfPTable(1);
            Font placeparaFont = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, Color.BLACK);
            // The heading text is "Place to Supply", and its rows use the same 10-point fonts,
            // 15-point spacers and 5-point indent as the Bill to column.
            Phrase placePhrase = new Phrase("Place to Supply", placeparaFont);
            PdfPCell placecell = new PdfPCell(placePhrase);
            placecell.setHorizontalAlignment(Element.ALIGN_LEFT);
            placecell.setBorder(Rectangle.NO_BORDER);
            placecell.setPaddingLeft(5);
            PlaceSupply.addCell(placecell);

            PdfPCell placeSpacer = new PdfPCell();
            placeSpacer.setColspan(5);
            placeSpacer.setFixedHeight(15);
            placeSpacer.setBorder(Rectangle.NO_BORDER);
            PlaceSupply.addCell(placeSpacer);

            // The value under this heading is selectclient.name, the same field printed in the
            // Bill to column.
            String clientname2 = " " + selectclient.name;
            Font placeparaFont2 = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10, Font.NORMAL, Color.BLACK);
            Phrase placePhrase2 = new Phrase(clientname2, placeparaFont2);
            PdfPCell placecell2 = new PdfPCell(placePhrase2);
            placecell2.setHorizontalAlignment(Element.ALIGN_LEFT);
            placecell2.setBorder(Rectangle.NO_BORDER);
            placecell2.setPaddingLeft(5);
            PlaceSupply.addCell(placecell2);

            PdfPCell placeSpacer2 = new PdfPCell();
            placeSpacer2.setColspan(5);
            placeSpacer2.setFixedHeight(15);
            placeSpacer2.setBorder(Rectangle.NO_BORDER);
            PlaceSupply.addCell(placeSpacer2);

            // A single space gives the row one line of text height, so the column ends with one
            // blank line after the name.
            String placeBlank = " ";
            Font placeparaFont3 = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, Color.BLACK);
            Phrase placePhrase3 = new Phrase(placeBlank, placeparaFont3);
            PdfPCell placecell3 = new PdfPCell(placePhrase3);
            placecell3.setHorizontalAlignment(Element.ALIGN_LEFT);
            placecell3.setBorder(Rectangle.NO_BORDER);
            placecell3.setPaddingLeft(5);
            PlaceSupply.addCell(placecell3);

            BillDetails.addCell(PlaceSupply);

            //For Invoice No
            PdfPTable InvoiceNo = new PdfPTable(1);
            InvoiceNo.setWidthPercentage(100);
            Font invoiceLabelFont = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, Color.BLACK);
            Phrase invoiceLabelPhrase = new Phrase("Invoice No", invoiceLabelFont);
            PdfPCell invoiceLabelCell = new PdfPCell(invoiceLabelPhrase);
            // The label and value cells are each fixed at 45 points, so this column is 90 points
            // tall however long the invoice number is.
            invoiceLabelCell.setFixedHeight(45);
            invoiceLabelCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            invoiceLabelCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            // The label cell draws only a bottom rule, under "Invoice No". The value cell below
            // it draws no border.
            invoiceLabelCell.setBorder(Rectangle.BOTTOM);
            InvoiceNo.addCell(invoiceLabelCell);

            // Prefixing with an empty string converts the argument to text, so a null invoiceNo
            // prints as "null". The date value below is built the same way.
            String invoiceNoText = "" + invoiceNo;
            Font invoiceNoFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10, Font.NORMAL, Color.BLACK);
            Phrase invoiceNoPhrase = new Phrase(invoiceNoText, invoiceNoFont);
            PdfPCell invoiceNoCell = new PdfPCell(invoiceNoPhrase);
            invoiceNoCell.setFixedHeight(45);
            invoiceNoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            invoiceNoCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            invoiceNoCell.setBorder(Rectangle.NO_BORDER);
            InvoiceNo.addCell(invoiceNoCell);

            BillDetails.addCell(InvoiceNo);

            PdfPTable Date = new PdfPTable(1);
            Date.setWidthPercentage(100);
            Font dateLabelFont = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, Color.BLACK);
            Phrase dateLabelPhrase = new Phrase("Dated", dateLabelFont);
            PdfPCell dateLabelCell = new PdfPCell(dateLabelPhrase);
            dateLabelCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateLabelCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            dateLabelCell.setBorder(Rectangle.BOTTOM);
            dateLabelCell.setFixedHeight(45);
            Date.addCell(dateLabelCell);

            String dateText = "" + invoiceDate;
            Font dateFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10, Font.NORMAL, Color.BLACK);
            Phrase datePhrase = new Phrase(dateText, dateFont);
            PdfPCell dateCell = new PdfPCell(datePhrase);
            dateCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            // The value cell is as tall as the label cell above it and draws no border of its
            // own, so inside this column only the rule under "Dated" shows. The invoice number
            // column beside it is built the same way.
            dateCell.setFixedHeight(45);
            dateCell.setBorder(Rectangle.NO_BORDER);

            Date.addCell(dateCell);
            BillDetails.addCell(Date);

            // The four column tables fill exactly the four cells of one BillDetails row, which
            // completes that row before the table is added.
            document.add(BillDetails);

            //Table Quantity and Price(Part1)-
            PdfPTable Quantity_Price = new PdfPTable(4);
            Quantity_Price.setWidthPercentage(100);
            Quantity_Price.setWidths(new float[]{40, 30, 15, 15});

            Font descriptionFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10, Font.NORMAL, Color.BLACK);
            String description = "Description of Services";
            Phrase descriptionPhrase = new Phrase(description, descriptionFont);
            // Heading cells keep the default box border, which draws the top line of the grid and
            // the rules between the headings.
            PdfPCell descriptionCell = new PdfPCell(descriptionPhrase);
            descriptionCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            descriptionCell.setPaddingLeft(5);
            descriptionCell.setPaddingBottom(5);
            Quantity_Price.addCell(descriptionCell);

            // The second column has no heading and holds only blanks in every row below, so it
            // sits as an empty band between the description and the SAC code.
            String blankHeader = "";
            Phrase blankHeaderPhrase = new Phrase(blankHeader);
            PdfPCell blankHeaderCell = new PdfPCell(blankHeaderPhrase);
            blankHeaderCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            blankHeaderCell.setPaddingLeft(5);
            Quantity_Price.addCell(blankHeaderCell);

            Font sacCodeFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10, Font.NORMAL, Color.BLACK);
            String sacCode = "SAC Code";
            Phrase sacCodePhrase = new Phrase(sacCode, sacCodeFont);
            PdfPCell sacCodeCell = new PdfPCell(sacCodePhrase);
            sacCodeCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            sacCodeCell.setPaddingLeft(5);
            sacCodeCell.setPaddingBottom(5);
            Quantity_Price.addCell(sacCodeCell);

            // The Amount heading is in regular weight, while the Description and SAC Code headings
            // are bold.
            Font amountFont = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, Color.BLACK);
            String amount = "Amount";
            Phrase amountPhrase = new Phrase(amount, amountFont);
            PdfPCell amountCell = new PdfPCell(amountPhrase);
            amountCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            amountCell.setPaddingLeft(5);
            Quantity_Price.addCell(amountCell);
            // Three blank spacer rows go under the headers. A LEFT border draws only a left rule,
            // so the vertical column lines continue through the blank rows. NO_BORDER on the first
            // cell leaves the outer left edge open.
            for (int i = 0; i < 3; i++) {
                Phrase spacerPhrase1 = new Phrase(" ");
                PdfPCell spacerCell1 = new PdfPCell(spacerPhrase1);
                spacerCell1.setHorizontalAlignment(Element.ALIGN_LEFT);
                spacerCell1.setBorder(Rectangle.NO_BORDER);
                spacerCell1.setPaddingLeft(5);


                Phrase spacerPhrase2 = new Phrase(" ");
                PdfPCell spacerCell2 = new PdfPCell(spacerPhrase2);
                spacerCell2.setHorizontalAlignment(Element.ALIGN_LEFT);
                spacerCell2.setBorder(Rectangle.LEFT);
                spacerCell2.setPaddingLeft(5);


                Phrase spacerPhrase3 = new Phrase(" ");
                PdfPCell spacerCell3 = new PdfPCell(spacerPhrase3);
                spacerCell3.setHorizontalAlignment(Element.ALIGN_LEFT);
                spacerCell3.setBorder(Rectangle.LEFT);
                spacerCell3.setPaddingLeft(5);

                Phrase spacerPhrase4 = new Phrase(" ");
                PdfPCell spacerCell4 = new PdfPCell(spacerPhrase4);
                spacerCell4.setHorizontalAlignment(Element.ALIGN_CENTER);
                spacerCell4.setBorder(Rectangle.LEFT);
                spacerCell4.setPaddingLeft(5);


                Quantity_Price.addCell(spacerCell1);
                Quantity_Price.addCell(spacerCell2);
                Quantity_Price.addCell(spacerCell3);

                Quantity_Price.addCell(spacerCell4);
            }

            // One row per item, in list order. An empty list adds no rows, and the grid goes
            // straight from the three blank rows to the two before the subtotal.
            for (int i = 0; i < item.size(); i++) {
                String itemDescription = "" + item.get(i)[0];
                // Item text is 12 points, larger than the 10-point headings above it.
                Font itemDescriptionFont = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.NORMAL, Color.BLACK);
                Phrase itemDescriptionPhrase = new Phrase(itemDescription, itemDescriptionFont);
                PdfPCell itemDescriptionCell = new PdfPCell(itemDescriptionPhrase);
                itemDescriptionCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                // The description cell has no border, so the outer left edge of the grid is open
                // on item rows. The next three cells draw only left rules, which form the column
                // dividers.
                itemDescriptionCell.setBorder(Rectangle.NO_BORDER);
                itemDescriptionCell.setPaddingLeft(5);
                Quantity_Price.addCell(itemDescriptionCell);

                Phrase itemBlankPhrase = new Phrase(" ");
                PdfPCell itemBlankCell = new PdfPCell(itemBlankPhrase);
                itemBlankCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                itemBlankCell.setBorder(Rectangle.LEFT);
                itemBlankCell.setPaddingLeft(5);
                Quantity_Price.addCell(itemBlankCell);

                String itemSacCode = "" + item.get(i)[1];
                Font itemSacCodeFont = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.NORMAL, Color.BLACK);
                Phrase itemSacCodePhrase = new Phrase(itemSacCode, itemSacCodeFont);
                PdfPCell itemSacCodeCell = new PdfPCell(itemSacCodePhrase);
                // SAC codes are right-aligned in their column, although the SAC Code heading is
                // left-aligned.
                itemSacCodeCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                itemSacCodeCell.setBorder(Rectangle.LEFT);
                itemSacCodeCell.setPaddingLeft(5);
                Quantity_Price.addCell(itemSacCodeCell);

                // The amount is printed exactly as it appears in the array, with no parsing or
                // rounding, so its format is whatever the caller supplied.
                String itemAmount = "" + item.get(i)[2];
                Font itemAmountFont = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.NORMAL, Color.BLACK);
                Phrase itemAmountPhrase = new Phrase(itemAmount, itemAmountFont);
                PdfPCell itemAmountCell = new PdfPCell(itemAmountPhrase);
                itemAmountCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                itemAmountCell.setBorder(Rectangle.LEFT);
                itemAmountCell.setPaddingLeft(5);
                Quantity_Price.addCell(itemAmountCell);
            }
            // Two blank rows separate the last item from the subtotal row.
            for (int i = 0; i < 2; i++) {
                Phrase spacerPhrase1 = new Phrase(" ");
                PdfPCell spacerCell1 = new PdfPCell(spacerPhrase1);
                spacerCell1.setHorizontalAlignment(Element.ALIGN_LEFT);
                spacerCell1.setBorder(Rectangle.NO_BORDER);
                spacerCell1.setPaddingLeft(5);


                Phrase spacerPhrase2 = new Phrase(" ");
                PdfPCell spacerCell2 = new PdfPCell(spacerPhrase2);
                spacerCell2.setHorizontalAlignment(Element.ALIGN_LEFT);
                spacerCell2.setBorder(Rectangle.LEFT);
                spacerCell2.setPaddingLeft(5);


                Phrase spacerPhrase3 = new Phrase(" ");
                PdfPCell spacerCell3 = new PdfPCell(spacerPhrase3);
                spacerCell3.setHorizontalAlignment(Element.ALIGN_LEFT);
                spacerCell3.setBorder(Rectangle.LEFT);
                spacerCell3.setPaddingLeft(5);

                Phrase spacerPhrase4 = new Phrase(" ");
                PdfPCell spacerCell4 = new PdfPCell(spacerPhrase4);
                spacerCell4.setHorizontalAlignment(Element.ALIGN_CENTER);
                spacerCell4.setBorder(Rectangle.LEFT);
                spacerCell4.setPaddingLeft(5);


                Quantity_Price.addCell(spacerCell1);
                Quantity_Price.addCell(spacerCell2);
                Quantity_Price.addCell(spacerCell3);

                Quantity_Price.addCell(spacerCell4);
            }


            Font totfont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12, Font.NORMAL, Color.BLACK);
            Phrase totPhrase = new Phrase("Total", totfont);
            PdfPCell totCell = new PdfPCell(totPhrase);
            totCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            totCell.setPaddingLeft(5);
            // With a LEFT border on the first column, the subtotal row draws the outer left edge
            // that blank and item rows leave open. The discount, taxable value and tax label cells
            // do the same.
            totCell.setBorder(Rectangle.LEFT);
            Quantity_Price.addCell(totCell);

            Phrase blank = new Phrase("");
            PdfPCell blankCell = new PdfPCell(blank);
            blankCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            blankCell.setBorder(Rectangle.LEFT);
            blankCell.setPaddingLeft(5);
            Quantity_Price.addCell(blankCell);


            // The two middle columns of the subtotal row stay empty, so the row's height comes
            // from its label and amount cells.
            Phrase blank8 = new Phrase("");
            PdfPCell blankCell8 = new PdfPCell(blank8);
            blankCell8.setHorizontalAlignment(Element.ALIGN_LEFT);
            blankCell8.setBorder(Rectangle.LEFT);
            blankCell8.setPaddingLeft(5);
            Quantity_Price.addCell(blankCell8);



            // Only the exact prefix of the rupee sign followed by one space is removed. The rest
            // must be text that Double.parseDouble accepts, so a value with a thousands separator
            // such as "1,500.00" throws NumberFormatException, which ends the whole build.
            String tot = subtotal.replace("\u20B9 ", "");
            Double subtotalAmount = Double.parseDouble(tot);
            // For example, "\u20B9 1500.0" gives 1500.0, shown as "1500.00".
            String subtotalText = String.format("%.02f",subtotalAmount);
            Font subtotalFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12, Font.NORMAL, Color.BLACK);
            Phrase subtotalPhrase = new Phrase(subtotalText, subtotalFont);
            PdfPCell subtotalCell = new PdfPCell(subtotalPhrase);
            subtotalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            subtotalCell.setBorder(Rectangle.LEFT);
            subtotalCell.setPaddingLeft(5);
            Quantity_Price.addCell(subtotalCell);




            // A loop with a single pass adds one blank row between the subtotal and the discount.
            for (int i = 0; i < 1; i++) {
                Phrase spacerPhrase1 = new Phrase(" ");
                PdfPCell spacerCell1 = new PdfPCell(spacerPhrase1);
                spacerCell1.setHorizontalAlignment(Element.ALIGN_LEFT);
                spacerCell1.setBorder(Rectangle.NO_BORDER);
                spacerCell1.setPaddingLeft(5);


                Phrase spacerPhrase2 = new Phrase(" ");
                PdfPCell spacerCell2 = new PdfPCell(spacerPhrase2);
                spacerCell2.setHorizontalAlignment(Element.ALIGN_LEFT);
                spacerCell2.setBorder(Rectangle.LEFT);
                spacerCell2.setPaddingLeft(5);


                Phrase spacerPhrase3 = new Phrase(" ");
                PdfPCell spacerCell3 = new PdfPCell(spacerPhrase3);
                spacerCell3.setHorizontalAlignment(Element.ALIGN_LEFT);
                spacerCell3.setBorder(Rectangle.LEFT);
                spacerCell3.setPaddingLeft(5);

                Phrase spacerPhrase4 = new Phrase(" ");
                PdfPCell spacerCell4 = new PdfPCell(spacerPhrase4);
                spacerCell4.setHorizontalAlignment(Element.ALIGN_CENTER);
                spacerCell4.setBorder(Rectangle.LEFT);
                spacerCell4.setPaddingLeft(5);


                Quantity_Price.addCell(spacerCell1);
                Quantity_Price.addCell(spacerCell2);
                Quantity_Price.addCell(spacerCell3);

                Quantity_Price.addCell(spacerCell4);
            }


            // The discount row uses regular 12-point type, while the subtotal and taxable value
            // rows on either side of it are bold.
            Font discountLabelFont = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.NORMAL, Color.BLACK);
            Phrase discountLabelPhrase = new Phrase("Less Discount", discountLabelFont);
            PdfPCell discountLabelCell = new PdfPCell(discountLabelPhrase);
            discountLabelCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            discountLabelCell.setBorder(Rectangle.LEFT);
            discountLabelCell.setPaddingLeft(5);
            Quantity_Price.addCell(discountLabelCell);


            Phrase discountBlank = new Phrase("");
            PdfPCell discountBlankCell = new PdfPCell(discountBlank);
            discountBlankCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            discountBlankCell.setBorder(Rectangle.LEFT);
            discountBlankCell.setPaddingLeft(5);
            Quantity_Price.addCell(discountBlankCell);


            Phrase discountBlank2 = new Phrase("");
            PdfPCell discountBlankCell2 = new PdfPCell(discountBlank2);
            discountBlankCell2.setHorizontalAlignment(Element.ALIGN_LEFT);
            discountBlankCell2.setBorder(Rectangle.LEFT);
            discountBlankCell2.setPaddingLeft(5);
            Quantity_Price.addCell(discountBlankCell2);


            // The discount is a percentage of the subtotal. For example, 1500 with
            // discountRate 10 gives 1500 * 0.10 = 150.0, shown as "150.00".
            Double discountt = subtotalAmount * (discountRate / 100);

            // The amount passes through toString and Float.parseFloat before formatting, so it is
            // narrowed to float precision, about seven significant digits. "%.02f" then rounds it
            // to two decimals, for example 150.0 to "150.00". The taxable value and tax amounts
            // take the same path.
            String discountText = String.format("%.02f",Float.parseFloat(discountt.toString()));
            Font discountFont = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.NORMAL, Color.BLACK);
            Phrase discountPhrase = new Phrase(discountText, discountFont);
            PdfPCell discountCell = new PdfPCell(discountPhrase);
            discountCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            discountCell.setBorder(Rectangle.LEFT);
            discountCell.setPaddingLeft(5);
            Quantity_Price.addCell(discountCell);


            for (int i = 0; i < 1; i++) {
                Phrase spacerPhrase1 = new Phrase(" ");
                PdfPCell spacerCell1 = new PdfPCell(spacerPhrase1);
                spacerCell1.setHorizontalAlignment(Element.ALIGN_LEFT);
                spacerCell1.setBorder(Rectangle.NO_BORDER);
                spacerCell1.setPaddingLeft(5);


                Phrase spacerPhrase2 = new Phrase(" ");
                PdfPCell spacerCell2 = new PdfPCell(spacerPhrase2);
                spacerCell2.setHorizontalAlignment(Element.ALIGN_LEFT);
                spacerCell2.setBorder(Rectangle.LEFT);
                spacerCell2.setPaddingLeft(5);


                Phrase spacerPhrase3 = new Phrase(" ");
                PdfPCell spacerCell3 = new PdfPCell(spacerPhrase3);
                spacerCell3.setHorizontalAlignment(Element.ALIGN_LEFT);
                spacerCell3.setBorder(Rectangle.LEFT);
                spacerCell3.setPaddingLeft(5);

                Phrase spacerPhrase4 = new Phrase(" ");
                PdfPCell spacerCell4 = new PdfPCell(spacerPhrase4);
                spacerCell4.setHorizontalAlignment(Element.ALIGN_CENTER);
                spacerCell4.setBorder(Rectangle.LEFT);
                spacerCell4.setPaddingLeft(5);


                Quantity_Price.addCell(spacerCell1);
                Quantity_Price.addCell(spacerCell2);
                Quantity_Price.addCell(spacerCell3);

                Quantity_Price.addCell(spacerCell4);
            }

            // Taxable value is the subtotal minus the discount: 1500.0 - 150.0 = 1350.0. A
            // discountRate of 100 gives 0.0, and then every tax amount is 0.0 too.
            Double taxableValue = subtotalAmount - discountt;

            Font taxableLabelFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12, Font.NORMAL, Color.BLACK);
            String taxableLabel = "Taxable Value";
            Phrase taxableLabelPhrase = new Phrase(taxableLabel, taxableLabelFont);
            PdfPCell taxableLabelCell = new PdfPCell(taxableLabelPhrase);
            taxableLabelCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            taxableLabelCell.setPaddingLeft(5);
            taxableLabelCell.setBorder(Rectangle.LEFT);
            Quantity_Price.addCell(taxableLabelCell);

            Phrase taxableBlank = new Phrase("");
            PdfPCell taxableBlankCell = new PdfPCell(taxableBlank);
            taxableBlankCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            taxableBlankCell.setPaddingLeft(5);
            taxableBlankCell.setBorder(Rectangle.LEFT);
            Quantity_Price.addCell(taxableBlankCell);

            Phrase taxableBlank2 = new Phrase("");
            PdfPCell taxableBlankCell2 = new PdfPCell(taxableBlank2);
            taxableBlankCell2.setHorizontalAlignment(Element.ALIGN_LEFT);
            taxableBlankCell2.setPaddingLeft(5);
            taxableBlankCell2.setBorder(Rectangle.LEFT);
            Quantity_Price.addCell(taxableBlankCell2);

            // String.format without a Locale uses the device's default format locale, so in some
            // locales the decimal separator prints as a comma. This holds for every "%.02f" in the
            // method.
            String taxableText = String.format("%.02f",Float.parseFloat(taxableValue.toString()));
            Phrase taxablePhrase = new Phrase(taxableText, FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12, Font.NORMAL, Color.BLACK));
            PdfPCell taxableCell = new PdfPCell(taxablePhrase);
            taxableCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            taxableCell.setPaddingLeft(5);
            taxableCell.setBorder(Rectangle.LEFT);
            Quantity_Price.addCell(taxableCell);


            // One blank row between the taxable value and the first tax row.
            for (int i = 0; i < 1; i++) {
                Phrase spacerPhrase1 = new Phrase(" ");
                PdfPCell spacerCell1 = new PdfPCell(spacerPhrase1);
                spacerCell1.setHorizontalAlignment(Element.ALIGN_LEFT);
                spacerCell1.setBorder(Rectangle.NO_BORDER);
                spacerCell1.setPaddingLeft(5);


                Phrase spacerPhrase2 = new Phrase(" ");
                PdfPCell spacerCell2 = new PdfPCell(spacerPhrase2);
                spacerCell2.setHorizontalAlignment(Element.ALIGN_LEFT);
                spacerCell2.setBorder(Rectangle.LEFT);
                spacerCell2.setPaddingLeft(5);


                Phrase spacerPhrase3 = new Phrase(" ");
                PdfPCell spacerCell3 = new PdfPCell(spacerPhrase3);
                spacerCell3.setHorizontalAlignment(Element.ALIGN_LEFT);
                spacerCell3.setBorder(Rectangle.LEFT);
                spacerCell3.setPaddingLeft(5);

                Phrase spacerPhrase4 = new Phrase(" ");
                PdfPCell spacerCell4 = new PdfPCell(spacerPhrase4);
                spacerCell4.setHorizontalAlignment(Element.ALIGN_CENTER);
                spacerCell4.setBorder(Rectangle.LEFT);
                spacerCell4.setPaddingLeft(5);


                Quantity_Price.addCell(spacerCell1);
                Quantity_Price.addCell(spacerCell2);
                Quantity_Price.addCell(spacerCell3);

                Quantity_Price.addCell(spacerCell4);
            }

            // Starts at 0.0 and keeps that value when mode matches neither branch. The grand total
            // below depends on the branch that set it.
            Double totaltaxamount = 0.0;
            // The comparison is exact and case-sensitive, so "igst" or "CGST / SGST" falls through
            // with no tax rows.
            if (mode.equals("CGST/SGST")) {
                // CGST and SGST each get their own row at the same rate. taxRate is the per-half
                // rate, so both rows show the same amount.
                for (int i = 0; i < 2; i++) {
                    String taxLabel;
                    if (i == 0) {
                        // Double.toString prints the rate with at least one decimal, so a rate of
                        // 9 shows as "ADD CGST 9.0%".
                        taxLabel = "ADD CGST " + taxRate.toString() + "%";
                    } else {
                        taxLabel = "ADD SGST " + taxRate.toString() + "%";
                    }
                    Font taxFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12, Font.NORMAL, Color.BLACK);
                    // The label goes in the first column and the second column stays blank.
                    Phrase taxPhrase = new Phrase(taxLabel, taxFont);
                    PdfPCell taxCell = new PdfPCell(taxPhrase);
                    taxCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                    taxCell.setBorder(Rectangle.LEFT);
                    taxCell.setPaddingLeft(5);
                    Quantity_Price.addCell(taxCell);

                    // The blank second cell keeps the row at four cells, in step with the grid's
                    // columns.
                    Phrase taxBlank = new Phrase("");
                    PdfPCell taxBlankCell = new PdfPCell(taxBlank);
                    taxBlankCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                    taxBlankCell.setBorder(Rectangle.LEFT);
                    taxBlankCell.setPaddingLeft(5);
                    Quantity_Price.addCell(taxBlankCell);

                    String rateText = taxRate.toString() + "%";
                    Font rateFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12, Font.NORMAL, Color.BLACK);
                    // The third column repeats the rate from the label, right-aligned.
                    Phrase ratePhrase = new Phrase(rateText, rateFont);
                    PdfPCell rateCell = new PdfPCell(ratePhrase);
                    rateCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    rateCell.setBorder(Rectangle.LEFT);
                    rateCell.setPaddingLeft(5);
                    Quantity_Price.addCell(rateCell);

                    //COUNTING TAX AMOUNT

                    totaltaxamount = taxableValue * (taxRate / 100);
                    // The second pass recomputes the same value from taxableValue and taxRate:
                    // 1350.0 * (9.0 / 100) = 121.5, printed as "121.50". totaltaxamount therefore
                    // holds one half's tax, and the grand total adds it twice.
                    String taxAmountText = String.format("%.02f",Float.parseFloat(totaltaxamount.toString()));
                    Font taxAmountFont = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.NORMAL, Color.BLACK);
                    Phrase taxAmountPhrase = new Phrase(taxAmountText, taxAmountFont);
                    PdfPCell taxAmountCell = new PdfPCell(taxAmountPhrase);
                    taxAmountCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    taxAmountCell.setBorder(Rectangle.LEFT);
                    taxAmountCell.setPaddingLeft(5);
                    Quantity_Price.addCell(taxAmountCell);

                }
            } else if (mode.equals("IGST")) {
                String taxLabel;
                // IGST is a single row at the full rate: 1350.0 * (18.0 / 100) = 243.0, printed as
                // "243.00". The grand total adds it once.
                taxLabel = "ADD IGST " + taxRate.toString() + "%";
                Font taxFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12, Font.NORMAL, Color.BLACK);
                // The label goes in the first column and the second column stays blank.
                Phrase taxPhrase = new Phrase(taxLabel, taxFont);
                PdfPCell taxCell = new PdfPCell(taxPhrase);
                taxCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                taxCell.setBorder(Rectangle.LEFT);
                taxCell.setPaddingLeft(5);
                Quantity_Price.addCell(taxCell);

                Phrase taxBlank = new Phrase("");
                PdfPCell taxBlankCell = new PdfPCell(taxBlank);
                taxBlankCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                taxBlankCell.setBorder(Rectangle.LEFT);
                taxBlankCell.setPaddingLeft(5);
                Quantity_Price.addCell(taxBlankCell);

                String rateText = taxRate.toString() + "%";
                Font rateFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12, Font.NORMAL, Color.BLACK);
                // The third column repeats the rate from the label, right-aligned.
                Phrase ratePhrase = new Phrase(rateText, rateFont);
                PdfPCell rateCell = new PdfPCell(ratePhrase);
                rateCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                rateCell.setBorder(Rectangle.LEFT);
                rateCell.setPaddingLeft(5);
                Quantity_Price.addCell(rateCell);

                //COUNTING TAX AMOUNT

                totaltaxamount = taxableValue * (taxRate / 100);
                String taxAmountText = String.format("%.02f",Float.parseFloat(totaltaxamount.toString()));
                Font taxAmountFont = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.NORMAL, Color.BLACK);
                Phrase taxAmountPhrase = new Phrase(taxAmountText, taxAmountFont);
                PdfPCell taxAmountCell = new PdfPCell(taxAmountPhrase);
                taxAmountCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                taxAmountCell.setBorder(Rectangle.LEFT);
                taxAmountCell.setPaddingLeft(5);
                Quantity_Price.addCell(taxAmountCell);
            }
            // Pads the grid with blank rows so that a short invoice still gives a tall grid.
            // Traced: 0, 1 or 2 items give 9 + 1 = 10 rows; 3 items give 9 - 3 + 1 = 7; 9 items
            // give 0 + 1 = 1; 10 or more items give a negative count, which is set to 0.
            int fillerBase = 9;
            int fillerRows = 0;
            if (item.size() > 2) {
                fillerRows = fillerBase - item.size();
            } else {
                fillerRows = 9;
            }
            if (fillerRows < 0) {
                fillerRows = 0;
            } else {
                fillerRows++;
            }

            // Each filler row repeats the spacer pattern: a borderless first cell, then three
            // cells with only a left rule.
            for (int i = 0; i < fillerRows; i++) {
                Phrase spacerPhrase1 = new Phrase(" ");
                PdfPCell spacerCell1 = new PdfPCell(spacerPhrase1);
                spacerCell1.setHorizontalAlignment(Element.ALIGN_LEFT);
                spacerCell1.setBorder(Rectangle.NO_BORDER);
                spacerCell1.setPaddingLeft(5);


                Phrase spacerPhrase2 = new Phrase(" ");
                PdfPCell spacerCell2 = new PdfPCell(spacerPhrase2);
                spacerCell2.setHorizontalAlignment(Element.ALIGN_LEFT);
                spacerCell2.setBorder(Rectangle.LEFT);
                spacerCell2.setPaddingLeft(5);


                Phrase spacerPhrase3 = new Phrase(" ");
                PdfPCell spacerCell3 = new PdfPCell(spacerPhrase3);
                spacerCell3.setHorizontalAlignment(Element.ALIGN_LEFT);
                spacerCell3.setBorder(Rectangle.LEFT);
                spacerCell3.setPaddingLeft(5);

                Phrase spacerPhrase4 = new Phrase(" ");
                PdfPCell spacerCell4 = new PdfPCell(spacerPhrase4);
                spacerCell4.setHorizontalAlignment(Element.ALIGN_CENTER);
                spacerCell4.setBorder(Rectangle.LEFT);
                spacerCell4.setPaddingLeft(5);


                Quantity_Price.addCell(spacerCell1);
                Quantity_Price.addCell(spacerCell2);
                Quantity_Price.addCell(spacerCell3);

                Quantity_Price.addCell(spacerCell4);
            }

            // The label here is regular 10-point type, smaller than the bold 12-point "Total" of
            // the subtotal row above.
            Font totalLabelFont = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, Color.BLACK);
            String totalLabel = "Total";
            Phrase totalLabelPhrase = new Phrase(totalLabel, totalLabelFont);
            PdfPCell totalLabelCell = new PdfPCell(totalLabelPhrase);
            totalLabelCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            totalLabelCell.setPaddingLeft(5);
            // The closing row's cells keep the default box border, so the grand total row is fully
            // outlined and closes the bottom of the grid.
            Quantity_Price.addCell(totalLabelCell);

            Phrase totalBlankPhrase = new Phrase("");
            PdfPCell totalBlankCell = new PdfPCell(totalBlankPhrase);
            totalBlankCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            totalBlankCell.setPaddingLeft(5);
            Quantity_Price.addCell(totalBlankCell);

            Phrase totalBlank2 = new Phrase("");
            PdfPCell totalBlankCell2 = new PdfPCell(totalBlank2);
            totalBlankCell2.setHorizontalAlignment(Element.ALIGN_LEFT);
            totalBlankCell2.setPaddingLeft(5);
            Quantity_Price.addCell(totalBlankCell2);
            Double grandTotal;
            // With the figures above, CGST/SGST gives 1350.0 + 121.5 + 121.5 = 1593.0 and IGST
            // gives 1350.0 + 243.0 = 1593.0. Any other mode gives 0.0, which prints as "0.00" and
            // is also the value the words line receives.
            if (mode.equals("CGST/SGST")) {
                grandTotal = taxableValue + totaltaxamount + totaltaxamount;
            } else if (mode.equals("IGST")) {
                grandTotal = taxableValue + totaltaxamount;
            } else {
                grandTotal=0.0;
            }

            // Like the other amounts, the total goes through its string form into a Float before
            // "%.02f" rounds it to two decimals, for example 1593.0 to "1593.00".
            String grandTotalString = grandTotal.toString();
            Float grandTotalFloat = Float.valueOf(grandTotalString);
            String grandTotalText = String.format("%.02f",grandTotalFloat);
            Font grandTotalFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12, Font.NORMAL, Color.BLACK);
            // The grand total is the last cell of the grid, in bold under the amount column.
            Phrase grandTotalPhrase = new Phrase(grandTotalText, grandTotalFont);
            PdfPCell grandTotalCell = new PdfPCell(grandTotalPhrase);
            grandTotalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            grandTotalCell.setPaddingLeft(5);
            Quantity_Price.addCell(grandTotalCell);

            document.add(Quantity_Price);



            // table Signature

            PdfPTable signTable = new PdfPTable(3);
            signTable.setWidthPercentage(100);
            signTable.setWidths(new float[] { 40,30,30});
            // Extending the last row stretches this table's only row down to the bottom of the
            // page, so the signature block fills the space left under the grid.
            signTable.setExtendLastRow(true);



            // The left column stacks, from top to bottom: caption, amount in words, PAN, two blank
            // lines, and notes.
            PdfPTable wordsColumn = new PdfPTable(1);
            wordsColumn.setWidthPercentage(100);
            Font chargeableFont = FontFactory.getFont(FontFactory.HELVETICA, 8, Font.NORMAL, Color.BLACK);
            Phrase chargeablePhrase = new Phrase("Amount Chargeable (in words)", chargeableFont);
            PdfPCell chargeableCell = new PdfPCell(chargeablePhrase);
            chargeableCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            chargeableCell.setPaddingLeft(5);
            chargeableCell.setBorder(Rectangle.NO_BORDER);
            wordsColumn.addCell(chargeableCell);

            // A new Convert instance is created on each call and used only for the amount-in-words
            // line.
            Convert converter = new Convert();
            String value ="";
            // Totals under 1000 go to convertLessThanOneThousand through intValue, and larger ones
            // go to convert through longValue. Both casts drop the fractional part, so paise never
            // reach the words: 1593.0 becomes convert(1593) and 999.99 becomes
            // convertLessThanOneThousand(999).
            if (grandTotal < 1000) {
                value = "Rupees " +converter.convertLessThanOneThousand(grandTotal.intValue());
            } else {
                value = "Rupees " +converter.convert(grandTotal.longValue());
            }

            Font wordsFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 9, Font.NORMAL, Color.BLACK);
            Phrase wordsPhrase = new Phrase(value, wordsFont);
            PdfPCell wordsCell = new PdfPCell(wordsPhrase);
            wordsCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            wordsCell.setPaddingLeft(5);
            wordsCell.setBorder(Rectangle.NO_BORDER);
            wordsColumn.addCell(wordsCell);

            String panText = "Company's PAN: "+responsedata.pan;
            Font panFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 9, Font.NORMAL, Color.BLACK);
            Phrase panPhrase = new Phrase(panText, panFont);
            PdfPCell panCell = new PdfPCell(panPhrase);
            panCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            panCell.setPaddingLeft(5);
            panCell.setBorder(Rectangle.NO_BORDER);
            wordsColumn.addCell(panCell);
            // Two single-space rows in 11-point type open a gap between the PAN line and the
            // notes.
            Font blankLineFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 11, Font.NORMAL, Color.BLACK);
            String blankLine = " ";
            Phrase blankLinePhrase = new Phrase(blankLine, blankLineFont);
            PdfPCell blankLineCell = new PdfPCell(blankLinePhrase);
            blankLineCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            blankLineCell.setPaddingLeft(5);
            blankLineCell.setBorder(Rectangle.NO_BORDER);
            wordsColumn.addCell(blankLineCell);
            Font blankLineFont2 = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 11, Font.NORMAL, Color.BLACK);
            String blankLine2 = " ";
            Phrase blankLinePhrase2 = new Phrase(blankLine2, blankLineFont2);
            PdfPCell blankLineCell2 = new PdfPCell(blankLinePhrase2);
            blankLineCell2.setHorizontalAlignment(Element.ALIGN_LEFT);
            blankLineCell2.setPaddingLeft(5);
            blankLineCell2.setBorder(Rectangle.NO_BORDER);
            wordsColumn.addCell(blankLineCell2);


            // Notes are printed after a fixed "Notes- " prefix, so a null notes argument prints as
            // "Notes- null".
            String notesText = "Notes- " + notes;
            Font notesFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 9, Font.NORMAL, Color.BLACK);
            Phrase notesPhrase = new Phrase(notesText, notesFont);
            PdfPCell notesCell = new PdfPCell(notesPhrase);
            notesCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            notesCell.setPaddingLeft(5);
            notesCell.setBorder(Rectangle.NO_BORDER);
            wordsColumn.addCell(notesCell);


            // The middle column holds a single empty cell. As a nested table added to signTable,
            // it still gets the default cell border, so it shows as an empty box between the words
            // and the signatory block.
            PdfPTable middleColumn = new PdfPTable(1);
            middleColumn.setWidthPercentage(100);

            Font middleFont = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.NORMAL, Color.BLACK);
            Phrase middlePhrase = new Phrase("", middleFont);
            PdfPCell middleCell = new PdfPCell(middlePhrase);
            middleCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            middleCell.setPaddingLeft(5);
            middleCell.setBorder(Rectangle.NO_BORDER);
            middleColumn.addCell(middleCell);

            // The signatory column opens with a blank row, and the firm name and the "Authorised
            // Signatory" caption follow it, both centred.
            PdfPTable signatoryColumn = new PdfPTable(1);
            signatoryColumn.setWidthPercentage(100);
            Font signatoryBlankFont = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.NORMAL, Color.BLACK);
            Phrase signatoryBlankPhrase = new Phrase(" ", signatoryBlankFont);
            PdfPCell signatoryBlankCell = new PdfPCell(signatoryBlankPhrase);
            signatoryBlankCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            signatoryBlankCell.setPaddingLeft(5);
            signatoryBlankCell.setBorder(Rectangle.NO_BORDER);
            signatoryColumn.addCell(signatoryBlankCell);

            // The signatory line repeats the firm name from the header, at 9 points instead of 23.
            String signatoryFirm = " " + responsedata.firmname;
            Font signatoryFirmFont = FontFactory.getFont(FontFactory.HELVETICA, 9, Font.NORMAL, Color.BLACK);
            Phrase signatoryFirmPhrase = new Phrase(signatoryFirm, signatoryFirmFont);
            PdfPCell signatoryFirmCell = new PdfPCell(signatoryFirmPhrase);
            signatoryFirmCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            signatoryFirmCell.setPaddingLeft(5);
            signatoryFirmCell.setBorder(Rectangle.NO_BORDER);
            signatoryColumn.addCell(signatoryFirmCell);

            String signatoryLabel = "Authorised Signatory";
            // At 7 points, this caption is the smallest text on the invoice.
            Font signatoryLabelFont = FontFactory.getFont(FontFactory.HELVETICA, 7, Font.NORMAL, Color.BLACK);
            Phrase signatoryLabelPhrase = new Phrase(signatoryLabel, signatoryLabelFont);
            PdfPCell signatoryLabelCell = new PdfPCell(signatoryLabelPhrase);
            signatoryLabelCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            signatoryLabelCell.setPaddingLeft(5);
            signatoryLabelCell.setBorder(Rectangle.NO_BORDER);
            signatoryColumn.addCell(signatoryLabelCell);


            // Add the three column tables to signTable.
            signTable.addCell(wordsColumn);
            // Cells fill signTable from left to right, so this order decides which block takes
            // each of the 40, 30 and 30 widths.
            signTable.addCell(middleColumn);
            signTable.addCell(signatoryColumn);

            // This is the last table added. The method then returns with the document still open,
            // and the caller finishes and closes it.
            document.add(signTable);
        } catch (Exception e) {
            // Only the message is logged, with no stack trace. The document keeps whatever tables
            // were added before the failure, so the caller must not offer it as the invoice.
            Log.d("TAG", "generatePDF: "+e.getMessage());
            // Wrapping in RuntimeException lets checked exceptions such as DocumentException leave
            // a method with no throws clause. The original exception is kept as the cause.
            throw new RuntimeException(e);
        }
    }

}
