<%@ include file="/pages/common/header.jsp" %>
<script type="text/javascript">
function page(start, count) { window.location = '?action=list_monitoring&start=' + start; }
</script>
<h2>Biller synchronisation</h2>
<form name="nhBillerConfig" method="get" action="nhBillerConfig.do">
  <input type="hidden" name="action" value="list_monitoring"/>
  Name <input type="text" name="nhBillerConfig_name_filter" value="<c:out value='${sessionScope.nhBillerConfig_name_filter}'/>"/>
  Status <select name="nhBillerConfig_status">
    <c:forEach var="s" items="ACTIVE,NEW,INACTIVE">
    <option value="${s}" <c:if test="${s == sessionScope.nhBillerConfig_lastStatus}">selected="selected"</c:if>>${s}</option>
    </c:forEach>
  </select>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="nhBillerConfig.do?action=list_monitoring&clear=true">Clear</a>
</form>
<table border="1">
  <tr><th>Id</th><th>Name</th><th>Status</th><th>Last payment sync</th><th>Payment thread</th><th>Last bill sync</th><th>Bill thread</th><th></th></tr>
  <c:forEach var="item" items="${nhBillerMonitoringList}">
  <tr>
    <td><c:out value="${item.id}"/></td>
    <td><c:out value="${item.name}"/></td>
    <td><c:out value="${item.status}"/></td>
    <td><fmt:formatDate value="${item.lastSynPem.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td>
    <td><c:out value="${item.threadStatPem}"/></td>
    <td><fmt:formatDate value="${item.lastSynTag.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td>
    <td><c:out value="${item.threadStatTag}"/></td>
    <td><a href="nhBillerConfig.do?action=detail_logAc&name=<c:out value='${item.id}'/>">Log</a></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
