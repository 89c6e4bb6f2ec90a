<%@ include file="/pages/common/header.jsp" %>
<h2>Activity log</h2>
<form name="nhLogActivity" method="get" action="nhLogActivity.do">
  <input type="hidden" name="action" value="list"/>
  User <input type="text" name="nhLogActivity_user_filter" value="<c:out value='${sessionScope.nhLogActivity_user_filter}'/>"/>
  IP <input type="text" name="nhLogActivity_ip_filter" value="<c:out value='${sessionScope.nhLogActivity_ip_filter}'/>"/>
  Biller <input type="text" name="nhLogActivity_biller_filter" value="<c:out value='${sessionScope.nhLogActivity_biller_filter}'/>"/>
  Name <input type="text" name="nhLogActivity_name_filter" value="<c:out value='${sessionScope.nhLogActivity_name_filter}'/>"/>
  Date (dd/MM/yyyy) <input type="text" name="nhLogActivity_activityDate_filter" value="<c:out value='${sessionScope.nhLogActivity_activityDate_filter}'/>"/>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="nhLogActivity.do?action=list&clear=true">Clear</a>
</form>
<table border="1">
  <tr>
    <th>Date <a href="nhLogActivity.do?action=list&nhLogActivity_fieldOrder=nhLogActivity.activityDate&nhLogActivity_orderType=asc">&#9650;</a><a href="nhLogActivity.do?action=list&nhLogActivity_fieldOrder=nhLogActivity.activityDate&nhLogActivity_orderType=desc">&#9660;</a></th>
    <th>User</th><th>IP</th><th>Biller</th><th>Name</th><th>URL</th>
  </tr>
  <c:forEach var="item" items="${nhLogActivities}">
  <tr>
    <td><a href="nhLogActivity.do?action=detail&id=<c:out value='${item.id}'/>"><fmt:formatDate value="${item.activityDate.time}" pattern="dd/MM/yyyy HH:mm:ss"/></a></td>
    <td><c:out value="${item.user}"/></td>
    <td><c:out value="${item.ip}"/></td>
    <td><c:out value="${item.biller}"/></td>
    <td><c:out value="${item.name}"/></td>
    <td><c:out value="${item.url}"/></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
