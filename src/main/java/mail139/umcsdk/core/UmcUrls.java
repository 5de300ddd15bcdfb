/*
 * Holds the base URLs for the primary open API, the backup open API and the QR service as mutable
 * statics. setTestMode switches all three between the test and production sets together. The
 * initial values equal the production set in setTestMode, so the two must be kept in step.
 */
package mail139.umcsdk.core;

public class UmcUrls {
	public static String openApiUrl = "https://www.auth-server.example/openapi/sdk?";
	public static String backupOpenApiUrl = "https://www.auth-server.example/openapi/sdk?";
	public static String qrUrl = "https://qr.auth-server.example/qrservice/sdk?";

	public static void setTestMode(boolean testmode) {
		if (testmode) {
			openApiUrl = "http://192.168.42.25:30031/umcopenapi/sdk?";
			backupOpenApiUrl = "http://203.0.113.10:30030/umcopenapi/sdk?";
			qrUrl = "http://203.0.113.10:30030/UmcQRService/sdk?";
		} else {
			openApiUrl = "https://www.auth-server.example/openapi/sdk?";
			backupOpenApiUrl = "https://www.auth-server.example/openapi/sdk?";
			qrUrl = "https://qr.auth-server.example/qrservice/sdk?";
		}
	}

}
