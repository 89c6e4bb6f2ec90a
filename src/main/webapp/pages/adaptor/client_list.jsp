<%@ include file="/pages/common/header.jsp" %>
<script type="text/javascript">
function page(start, count) { window.location = 'adaptor.do?action=client_list&start=' + start; }
</script>
<h2>Client adaptor</h2>
<form name="client" method="get" action="adaptor.do">
  <input type="hidden" name="action" value="client_list"/>
  Adaptor id <input type="text" name="client_adaptorId_filter" value="<c:out value='${sessionScope.client_adaptorId_filter}'/>"/>
  Idle wait <input type="text" name="client_idleWait_filter" value="<c:out value='${sessionScope.client_idleWait_filter}'/>"/>
  Timeout <input type="text" name="client_timeout_filter" value="<c:out value='${sessionScope.client_timeout_filter}'/>"/>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="adaptor.do?action=client_list&clear=true">Clear</a> | <a href="adaptor.do?action=client_create&clear=true">Add client</a>
</form>
<table border="1">
  <tr>
    <th>Adaptor id <a href="adaptor.do?action=client_list&client_fieldOrder=client.adaptorId&client_orderType=asc">&#9650;</a><a href="adaptor.do?action=client_list&client_fieldOrder=client.adaptorId&client_orderType=desc">&#9660;</a></th>
    <th>Idle wait</th>
    <th>Timeout</th>
    <th>Node</th>
    <th></th>
  </tr>
  <c:forEach var="item" items="${clientList}">
  <tr>
    <td><a href="adaptor.do?action=newDetailClient&adaptorId=<c:out value='${item.adaptorId}'/>"><c:out value="${item.adaptorId}"/></a></td>
    <td><c:out value="${item.idleWait}"/></td>
    <td><c:out value="${item.timeout}"/></td>
    <td><c:out value="${item.node}"/></td>
    <td><a href="adaptor.do?action=client_edit_search&idSearch=<c:out value='${item.adaptorId}'/>">Edit</a></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
