package com.vmops.portal.config;

/**
 * Paging and ordering for a DAO query: the first row, the largest number of rows and the property
 * to order by.
 */
public class SearchParams {

    public enum Order {
        ASC, DESC
    }

    private int start;
    private int maxResults;
    private String orderBy;
    private Order order = Order.ASC;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrderBy(String orderBy, Order order) {
        this.orderBy = orderBy;
        this.order = order;
    }
}
