<%@ include file="/pages/common/header.jsp" %>
<c:set var="query" value="${sessionScope.dataQuery}"/>
<h2>Data query</h2>
<form name="dataQuery" method="post" action="rekonConfig.do">
  <input type="hidden" name="action" value="edit_ok"/>
  <input type="hidden" name="dataqueryPk" value="<c:out value='${query.dataqueryPk}'/>"/>
  <table>
    <tr><td>Query code</td><td><input type="text" name="queryCode" value="<c:out value='${query.queryCode}'/>" readonly="readonly"/></td></tr>
    <tr><td>Connection</td><td><c:out value="${query.dbconnectionFk.dsn}"/></td></tr>
    <tr><td>Query</td><td><pre><c:out value="${query.queryLine}"/></pre></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="dataQuery.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
