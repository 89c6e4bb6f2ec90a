<%@ include file="/pages/common/header.jsp" %>
<h2>Biller configuration</h2>
<form name="nhBillerConfig" method="get" action="nhBillerConfig.do">
  <input type="hidden" name="action" value="list"/>
  Id <input type="text" name="nhBillerConfig_id_filter" value="<c:out value='${sessionScope.nhBillerConfig_id_filter}'/>"/>
  Name <input type="text" name="nhBillerConfig_name_filter" value="<c:out value='${sessionScope.nhBillerConfig_name_filter}'/>"/>
  DBMS <input type="text" name="nhBillerConfig_dbms_filter" value="<c:out value='${sessionScope.nhBillerConfig_dbms_filter}'/>"/>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="nhBillerConfig.do?action=list&clear=true">Clear</a> | <a href="nhBillerConfig.do?action=create">Add configuration</a>
  | <a href="nhBillerConfig.do?action=edit">Edit</a> | <a href="nhBillerConfig.do?action=list_monitoring&clear=true">Synchronisation</a>
</form>
<table border="1">
  <tr>
    <th>Id <a href="nhBillerConfig.do?action=list&nhBillerConfig_fieldOrder=nhBillerConfig.id&nhBillerConfig_orderType=asc">&#9650;</a><a href="nhBillerConfig.do?action=list&nhBillerConfig_fieldOrder=nhBillerConfig.id&nhBillerConfig_orderType=desc">&#9660;</a></th>
    <th>Name</th>
    <th>DBMS</th>
    <th>Status</th>
  </tr>
  <c:forEach var="item" items="${nhBillerConfigList}">
  <tr>
    <td><a href="nhBillerConfig.do?action=detail&id=<c:out value='${item.id}'/>"><c:out value="${item.id}"/></a></td>
    <td><c:out value="${item.name}"/></td>
    <td><c:out value="${item.dbms}"/></td>
    <td><c:out value="${item.status}"/></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
