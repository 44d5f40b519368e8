/*
 * Declares OrgBean storage by member id: bulk insert, listing, enabled-row lookup and delete.
 */
package app.database.dao;

import com.bravano.vvportal.datasource.bean.OrgBean;

import java.util.List;

public interface OrgDao {

    void insertAll(List<OrgBean> orgBeanList);

    List<OrgBean> getByMemberId(int memberId);

    OrgBean getEnabledByMemberId(int memberId);

    void deleteByMemberId(int memberId);
}
