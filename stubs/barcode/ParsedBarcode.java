// Stands in for the QR scanner library's parsed result (zxing's ParsedResult of a scan).
package barcode;

import com.google.zxing.client.result.ParsedResult;

public class ParsedBarcode {
    public final ParsedResult parsed;

    public ParsedBarcode(ParsedResult parsed) {
        this.parsed = parsed;
    }
}
