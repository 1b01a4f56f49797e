/*
 * Holds one public, non-final static string in encoded form, for other code to read.
 */
package unnamed;

public class ApiUrls {
    public static String encodedApiUrl = "aHR0cHM6Ly9hcGkuamFtZW5kby5jb20vdjMuMC90cmFWa8Sja3M/Zm9ybWF0PWpzb24mb3JkZXI9cmVsZXZhbmNlJmxpbWl0PTIwJmF1ZGlvZm9ybWF0PW1wMzImaW1hZ2VzaXplPTIwMCZzZWFyY2g9JXMmY2xpZW50X2lkPSVz";
}
