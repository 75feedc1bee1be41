// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (i_2) and its Builder (b_2:
// d = setMinimumFetchIntervalInSeconds, c = build). The file-backed stand-in fetches every time.
package i8;

public class i_2 {
    public static class b_2 {
        public b_2 d(long seconds) {
            return this;
        }

        public i_2 c() {
            return new i_2();
        }
    }
}
