<%@ include file="/pages/common/header.jsp" %>
<h2>Charges</h2>
<form name="charges" method="get" action="charges.do">
  <input type="hidden" name="action" value="list"/>
  Id <input type="text" name="charges_id_filter" value="<c:out value='${sessionScope.charges_id_filter}'/>"/>
  Charge 1 <input type="text" name="charges_c1Name_filter" value="<c:out value='${sessionScope.charges_c1Name_filter}'/>"/>
  Charge 2 <input type="text" name="charges_c2Name_filter" value="<c:out value='${sessionScope.charges_c2Name_filter}'/>"/>
  Charge 3 <input type="text" name="charges_c3Name_filter" value="<c:out value='${sessionScope.charges_c3Name_filter}'/>"/>
  Charge 4 <input type="text" name="charges_c4Name_filter" value="<c:out value='${sessionScope.charges_c4Name_filter}'/>"/>
  Charge 5 <input type="text" name="charges_c5Name_filter" value="<c:out value='${sessionScope.charges_c5Name_filter}'/>"/>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="charges.do?action=list&clear=true">Clear</a> | <a href="charges.do?action=edit">Edit charges</a>
</form>
<table border="1">
  <tr>
    <th>Id <a href="charges.do?action=list&charges_fieldOrder=charges.id&charges_orderType=asc">&#9650;</a><a href="charges.do?action=list&charges_fieldOrder=charges.id&charges_orderType=desc">&#9660;</a></th>
    <th>Charge 1 <a href="charges.do?action=list&charges_fieldOrder=charges.c1Name&charges_orderType=asc">&#9650;</a><a href="charges.do?action=list&charges_fieldOrder=charges.c1Name&charges_orderType=desc">&#9660;</a></th>
    <th>Charge 2 <a href="charges.do?action=list&charges_fieldOrder=charges.c2Name&charges_orderType=asc">&#9650;</a><a href="charges.do?action=list&charges_fieldOrder=charges.c2Name&charges_orderType=desc">&#9660;</a></th>
    <th>Charge 3 <a href="charges.do?action=list&charges_fieldOrder=charges.c3Name&charges_orderType=asc">&#9650;</a><a href="charges.do?action=list&charges_fieldOrder=charges.c3Name&charges_orderType=desc">&#9660;</a></th>
    <th>Charge 4 <a href="charges.do?action=list&charges_fieldOrder=charges.c4Name&charges_orderType=asc">&#9650;</a><a href="charges.do?action=list&charges_fieldOrder=charges.c4Name&charges_orderType=desc">&#9660;</a></th>
    <th>Charge 5 <a href="charges.do?action=list&charges_fieldOrder=charges.c5Name&charges_orderType=asc">&#9650;</a><a href="charges.do?action=list&charges_fieldOrder=charges.c5Name&charges_orderType=desc">&#9660;</a></th>
    <th></th>
  </tr>
  <c:forEach var="item" items="${chargesList}">
  <tr>
    <td><a href="charges.do?action=detail&id=<c:out value='${item.id}'/>"><c:out value="${item.id}"/></a></td>
    <td><c:out value="${item.c1Name}"/></td>
    <td><c:out value="${item.c2Name}"/></td>
    <td><c:out value="${item.c3Name}"/></td>
    <td><c:out value="${item.c4Name}"/></td>
    <td><c:out value="${item.c5Name}"/></td>
    <td><a href="charges.do?action=edit_search&id_search=<c:out value='${item.id}'/>">Edit</a></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
