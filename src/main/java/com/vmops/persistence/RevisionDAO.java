package com.vmops.persistence;

import com.vmops.model.Catalog;
import com.vmops.model.Revision;

import java.util.List;

public interface RevisionDAO extends GenericDAO<Revision> {

    /**
     * The revisions of the catalog's price book (the reference price book's when null), oldest
     * first.
     */
    List<Revision> findByCatalog(Catalog catalog);
}
