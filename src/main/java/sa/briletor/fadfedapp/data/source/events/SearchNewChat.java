/*
 * Carries a single startSearch flag, set through the Builder; building without calling
 * startSearch(...) yields false.
 */
package sa.briletor.fadfedapp.data.source.events;

public class SearchNewChat {
    public boolean startSearch;

    /**
     * The private constructor leaves Builder.build() as the only way to create one.
     */
    private SearchNewChat(Builder builder) {
        startSearch = builder.startSearch;
    }


    public static final class Builder {
        private boolean startSearch;

        public Builder() {
        }

        public Builder startSearch(boolean startSearch) {
            this.startSearch = startSearch;
            return this;
        }

        public SearchNewChat build() {
            return new SearchNewChat(this);
        }
    }
}
